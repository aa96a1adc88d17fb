// Stand-in for the monthpicker library's MonthPickerDialog (not served here): an AlertDialog with a
// month and a year NumberPicker that hands the choice (month 0-11, year) to the listener on OK.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthPickerDialog {
    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private final int activatedYear, activatedMonth;
        private int minMonth = 0, maxMonth = 11, minYear, maxYear;

        public Builder(Context context, OnDateSetListener listener, int activatedYear, int activatedMonth) {
            this.context = context;
            this.listener = listener;
            this.activatedYear = activatedYear;
            this.activatedMonth = activatedMonth;
            minYear = activatedYear - 100;
            maxYear = activatedYear + 100;
        }

        public Builder setMonthAndYearRange(int minMonth, int maxMonth, int minYear, int maxYear) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        public MonthPickerDialog build() {
            NumberPicker month = new NumberPicker(context);
            month.setMinValue(minMonth);
            month.setMaxValue(maxMonth);
            month.setDisplayedValues(Arrays.copyOfRange(
                    new DateFormatSymbols().getShortMonths(), minMonth, maxMonth + 1));
            month.setValue(activatedMonth);
            NumberPicker year = new NumberPicker(context);
            year.setMinValue(minYear);
            year.setMaxValue(maxYear);
            year.setValue(activatedYear);
            LinearLayout layout = new LinearLayout(context);
            layout.addView(month, new LinearLayout.LayoutParams(0, -2, 1));
            layout.addView(year, new LinearLayout.LayoutParams(0, -2, 1));
            return new MonthPickerDialog(new AlertDialog.Builder(context)
                    .setTitle("Select month and year")
                    .setView(layout)
                    .setPositiveButton("OK", (d, w) -> listener.onDateSet(month.getValue(), year.getValue()))
                    .setNegativeButton("Cancel", null)
                    .create());
        }
    }
}
