/*
 * newInstance keeps the listener and start date in fields, and onCreateDialog builds the platform
 * picker from them. The platform callback is passed on to the app's three-argument listener.
 * setMaxDate only takes effect if called before the dialog is created, since the limit is applied
 * there.
 */
package app.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

/**
 * Date-of-birth picker shown as a DialogFragment over the platform DatePickerDialog. The month is
 * zero-based, as in Calendar, both when the dialog is opened and when the date is handed back.
 */
public final class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int dayOfMonth;
    /** Latest date that can be picked, in milliseconds; 0 leaves it open. */
    private long maxDate;

    public static DateDialog newInstance(OnDateSetListener listener, int year, int month, int dayOfMonth) {
        DateDialog dialog = new DateDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment itself is the platform listener, so the pick returns through onDateSet
        // below.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this, year, month, dayOfMonth);
        // Only a non-zero limit is applied; passing the current time, for example, blocks future
        // birth dates.
        if (maxDate != 0L) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Without a listener the chosen date is dropped.
        if (listener != null) {
            listener.onDateSet(year, month, dayOfMonth);
        }
    }
}
