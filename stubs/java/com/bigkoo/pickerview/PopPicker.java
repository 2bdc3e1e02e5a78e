// Replacement for the app's PopPicker of a vendored pickerview module (not served): picks a date, then a time,
// with Android's DatePickerDialog and TimePickerDialog, and hands back a label such as "12月18日 14:30" and the
// chosen time in Unix seconds. The context must be able to show dialogs (an Activity).
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class PopPicker {

    public interface PickerSelectListener {
        void onPickerSelectListener(String label, long time);
    }

    private final Context context;

    public PopPicker(Context context) {
        this.context = context;
    }

    public void show(final PickerSelectListener listener) {
        final Calendar chosen = Calendar.getInstance();
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                chosen.set(year, month, dayOfMonth);
                showTime(chosen, listener);
            }
        }, chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        dateDialog.getDatePicker().setMinDate(chosen.getTimeInMillis() - 1000);
        dateDialog.show();
    }

    private void showTime(final Calendar chosen, final PickerSelectListener listener) {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                chosen.set(Calendar.MINUTE, minute);
                chosen.set(Calendar.SECOND, 0);
                chosen.set(Calendar.MILLISECOND, 0);
                String label = String.format(Locale.CHINA, "%d月%d日 %02d:%02d", chosen.get(Calendar.MONTH) + 1,
                        chosen.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                if (listener != null) {
                    listener.onPickerSelectListener(label, chosen.getTimeInMillis() / 1000);
                }
            }
        }, chosen.get(Calendar.HOUR_OF_DAY), chosen.get(Calendar.MINUTE), true).show();
    }
}
