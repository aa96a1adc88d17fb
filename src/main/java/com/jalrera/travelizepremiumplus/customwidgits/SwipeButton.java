package com.jalrera.travelizepremiumplus.customwidgits;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Swipe-to-confirm button: dragging right moves the gradient's middle band with the finger, and
 * releasing past the confirm fraction of the width confirms once (SwipeButtonCustomItems).
 */
public class SwipeButton extends AppCompatButton {

    private SwipeButtonCustomItems items = null;
    private float startX = 0;
    private boolean confirmed = false;

    public SwipeButton(Context context) {
        super(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeButtonCustomItems(SwipeButtonCustomItems items) {
        this.items = items;
        confirmed = false;
        setText(items.getButtonPressText());
        paintGradient(0);
    }

    /** Colour 1 up to the band, colour 2 over the band, colour 3 after it; the band starts at offset. */
    private void paintGradient(float offset) {
        int width = Math.max(getWidth(), 1);
        float start = Math.min(Math.max(offset / width, 0f), 1f);
        float end = Math.min(start + items.getGradientColor2Width() / 100f, 1f);
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setShader(new LinearGradient(0, 0, width, 0,
                new int[]{items.getGradientColor1(), items.getGradientColor2(), items.getGradientColor2(), items.getGradientColor3()},
                new float[]{0f, start, end, 1f}, Shader.TileMode.CLAMP));
        setBackground(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (items != null && !confirmed) {
            paintGradient(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items == null || confirmed) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                paintGradient(event.getX() - startX);
                return true;
            case MotionEvent.ACTION_UP:
                if (event.getX() - startX >= items.getActionConfirmDistanceFraction() * getWidth()) {
                    confirmed = true;
                    setText(items.getActionConfirmText());
                    setBackgroundColor(items.getPostConfirmationColor());
                    performClick();
                    items.onSwipeConfirm();
                } else {
                    paintGradient(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                paintGradient(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
