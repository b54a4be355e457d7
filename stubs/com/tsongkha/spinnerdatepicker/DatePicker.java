// Stand-in for SpinnerDatePicker (com.tsongkha.spinnerdatepicker, not on Maven Central): a small working date dialog.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Year / month / day spinners (NumberPickers), kept between a minimum and a maximum date. */
public class DatePicker extends LinearLayout {
    private final NumberPicker year, month, day;
    private final Calendar min, max;
    private Runnable onChanged;

    DatePicker(Context context, Calendar min, Calendar max, Calendar start, boolean showDay) {
        super(context);
        this.min = min;
        this.max = max;
        setOrientation(HORIZONTAL);
        day = add(context);
        month = add(context);
        year = add(context);
        day.setVisibility(showDay ? VISIBLE : GONE);
        String[] months = new DateFormatSymbols().getShortMonths();
        month.setFormatter(v -> months[v]);
        year.setMinValue(min.get(Calendar.YEAR));
        year.setMaxValue(max.get(Calendar.YEAR));
        year.setValue(start.get(Calendar.YEAR));
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setValue(start.get(Calendar.MONTH));
        day.setMinValue(1);
        day.setMaxValue(31);
        day.setValue(start.get(Calendar.DAY_OF_MONTH));
        clamp();
        NumberPicker.OnValueChangeListener listener = (p, oldVal, newVal) -> {
            clamp();
            if (onChanged != null) onChanged.run();
        };
        year.setOnValueChangedListener(listener);
        month.setOnValueChangedListener(listener);
        day.setOnValueChangedListener(listener);
    }

    private NumberPicker add(Context context) {
        NumberPicker picker = new NumberPicker(context);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Limits month and day to the chosen year and month and to the min/max date (NumberPicker clamps its value). */
    void clamp() {
        int y = year.getValue();
        month.setMinValue(y == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0);
        month.setMaxValue(y == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11);
        int m = month.getValue();
        Calendar first = new GregorianCalendar(y, m, 1);
        boolean minMonth = y == min.get(Calendar.YEAR) && m == min.get(Calendar.MONTH);
        boolean maxMonth = y == max.get(Calendar.YEAR) && m == max.get(Calendar.MONTH);
        day.setMinValue(minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(maxMonth ? max.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    int getYear() {
        return year.getValue();
    }

    int getMonth() {
        return month.getValue();
    }

    int getDayOfMonth() {
        return day.getValue();
    }
}
