package com.jalrera.travelizepremiumplus.customwidgits;

/**
 * Look and action of a SwipeButton: texts, the three gradient colours (the middle one follows the
 * finger), the confirm distance and what runs on confirmation.
 */
public abstract class SwipeButtonCustomItems {

    private String buttonPressText = "";
    private String actionConfirmText = "";
    private int gradientColor1, gradientColor2, gradientColor3, postConfirmationColor;
    private int gradientColor2Width = 50;
    private double actionConfirmDistanceFraction = 0.7;

    public abstract void onSwipeConfirm();

    public String getButtonPressText() {
        return buttonPressText;
    }

    public void setButtonPressText(String buttonPressText) {
        this.buttonPressText = buttonPressText;
    }

    public String getActionConfirmText() {
        return actionConfirmText;
    }

    public void setActionConfirmText(String actionConfirmText) {
        this.actionConfirmText = actionConfirmText;
    }

    public int getGradientColor1() {
        return gradientColor1;
    }

    public void setGradientColor1(int gradientColor1) {
        this.gradientColor1 = gradientColor1;
    }

    public int getGradientColor2() {
        return gradientColor2;
    }

    public void setGradientColor2(int gradientColor2) {
        this.gradientColor2 = gradientColor2;
    }

    /** Percent of the button width taken by colour 2. */
    public int getGradientColor2Width() {
        return gradientColor2Width;
    }

    public void setGradientColor2Width(int gradientColor2Width) {
        this.gradientColor2Width = gradientColor2Width;
    }

    public int getGradientColor3() {
        return gradientColor3;
    }

    public void setGradientColor3(int gradientColor3) {
        this.gradientColor3 = gradientColor3;
    }

    public int getPostConfirmationColor() {
        return postConfirmationColor;
    }

    public void setPostConfirmationColor(int postConfirmationColor) {
        this.postConfirmationColor = postConfirmationColor;
    }

    /** Fraction of the width a swipe must cover to confirm. */
    public double getActionConfirmDistanceFraction() {
        return actionConfirmDistanceFraction;
    }

    public void setActionConfirmDistanceFraction(double actionConfirmDistanceFraction) {
        this.actionConfirmDistanceFraction = actionConfirmDistanceFraction;
    }
}
