package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * Stand-in for the MaterialDateRangePicker library, which is not served here: a dialog with a
 * start and an end date picker that reports both dates (months 0-based) when confirmed.
 */
public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener listener;
    private int year, month, day;
    private DatePicker start, end;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * An empty body, so the flag changes nothing in this stub, unlike the library, whose picker
     * uses it when highlighting the chosen range.
     */
    public void setAutoHighlight(boolean autoHighlight) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        start = new DatePicker(getActivity());
        end = new DatePicker(getActivity());
        start.updateDate(year, month, day);
        end.updateDate(year, month, day);
        pickers.addView(start);
        pickers.addView(end);
        return new AlertDialog.Builder(getActivity()).setView(pickers)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onDateSet(this, start.getYear(), start.getMonth(),
                        start.getDayOfMonth(), end.getYear(), end.getMonth(), end.getDayOfMonth()))
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
