// Stand-in for SpinnerDatePicker (com.tsongkha.spinnerdatepicker, not on Maven Central): a small working date dialog.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormat;
import java.util.Calendar;

/** AlertDialog holding a {@link DatePicker}; OK reports the chosen date to the listener. */
public class DatePickerDialog extends AlertDialog {
    private final DatePicker picker;
    private final boolean showTitle;

    DatePickerDialog(Context context, Context pickerContext, OnDateSetListener listener, boolean showTitle,
                     boolean showDay, Calendar start, Calendar min, Calendar max) {
        super(context);
        this.showTitle = showTitle;
        picker = new DatePicker(pickerContext, min, max, start, showDay);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface d, int which) -> {
            picker.clamp();
            if (listener != null) {
                listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface d, int which) -> cancel());
        picker.setOnChanged(this::updateTitle);
        updateTitle();
    }

    private void updateTitle() {
        if (!showTitle) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        setTitle(DateFormat.getDateInstance(DateFormat.MEDIUM).format(c.getTime()));
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
