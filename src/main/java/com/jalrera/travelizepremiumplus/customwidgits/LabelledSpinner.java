package com.jalrera.travelizepremiumplus.customwidgits;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalrera.travelizepremiumplus.R;

/**
 * A Spinner under a label (app:labelText) with an error line below it; its items come from
 * android:entries or setItemsArray. While the default error is enabled, the error line shows
 * whenever the first item (the "select" entry) is chosen.
 */
public class LabelledSpinner extends LinearLayout implements AdapterView.OnItemSelectedListener {

    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    private final TextView label;
    private final Spinner spinner;
    private final TextView errorLabel;
    private boolean defaultErrorEnabled = false;
    private OnItemChosenListener onItemChosenListener = null;

    public LabelledSpinner(Context context) {
        this(context, null);
    }

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        spinner = new Spinner(context);
        errorLabel = new TextView(context);
        errorLabel.setTextColor(Color.RED);
        errorLabel.setText("Please select an item");
        errorLabel.setVisibility(GONE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelledSpinner);
        label.setText(a.getString(R.styleable.LabelledSpinner_labelText));
        int entries = a.getResourceId(R.styleable.LabelledSpinner_android_entries, 0);
        a.recycle();
        addView(label);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(errorLabel);
        if (entries != 0) setItemsArray(entries);
        spinner.setOnItemSelectedListener(this);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setItemsArray(int arrayResId) {
        setItemsArray(getResources().getStringArray(arrayResId));
    }

    public void setItemsArray(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setDefaultErrorEnabled(boolean enabled) {
        defaultErrorEnabled = enabled;
        updateError();
    }

    public void setDefaultErrorText(String text) {
        errorLabel.setText(text);
    }

    /** Colours the label, e.g. R.color.red to flag it. */
    public void setColor(int colorResId) {
        label.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        onItemChosenListener = listener;
    }

    private void updateError() {
        errorLabel.setVisibility(defaultErrorEnabled && spinner.getSelectedItemPosition() == 0 ? VISIBLE : GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        updateError();
        if (onItemChosenListener != null) {
            onItemChosenListener.onItemChosen(this, parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (onItemChosenListener != null) {
            onItemChosenListener.onNothingChosen(this, parent);
        }
    }
}
