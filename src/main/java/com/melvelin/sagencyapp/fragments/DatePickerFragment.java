/*
 * Binds a date picker dialog to a date view. attach sets the allowed range and the opening date,
 * and attachToView makes clicks on the view show this fragment. onCreateDialog builds the
 * DatePickerDialog from those values. onDateSet passes the choice to an optional listener and
 * writes a localized date into the view, adding a timestamp when the view is an SaDateField. The
 * limits and default must be set before the dialog is shown, since they are read only when it is
 * created.
 */
package com.melvelin.sagencyapp.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.views.SaDateField;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog datePickerDialog;
    private DatePickerDialog.OnDateSetListener dateSetListener;

    public void setDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;

    }

    /**
     * All three values are computed from the current time when attach is called, not when the
     * dialog opens.
     */
    public static DatePickerFragment attach(final SaDateField dateField, final FragmentManager fragmentManager) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setMinDate(System.currentTimeMillis() - Math.round(3.154E12)); // about 100 years back
        fragment.setMaxDate(System.currentTimeMillis());
        fragment.setDefaultDate(System.currentTimeMillis() - Math.round(6.308E11)); // about 20 years back
        fragment.attachToView(dateField, fragmentManager);
        return fragment;
    }

    /**
     * Values are epoch milliseconds; if the picker rejects the lower limit, the fallback in
     * onCreateDialog applies.
     */
    public static DatePickerFragment attach(final SaDateField dateField, final FragmentManager fragmentManager, final long minDate, final long maxDate, final long defDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setMinDate(minDate);
        fragment.setMaxDate(maxDate);
        fragment.setDefaultDate(defDate);
        fragment.attachToView(dateField, fragmentManager);

        return fragment;
    }

    /**
     * Boxed so that null means not set: the picker then keeps its own limit, and a null default
     * opens on today.
     */
    private Long minDate;
    private Long maxDate;
    private Long defaultDate;

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setDefaultDate(long defaultDate) {
        this.defaultDate = defaultDate;
    }

    public void attachToView(View view, final FragmentManager fragmentManager) {
        // Kept so that onDateSet can write the chosen date back into this view.
        this.mView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second picker from opening when the view is clicked again while one is
                // showing.
                if (datePickerDialog != null && datePickerDialog.isShowing()) {
                    return;
                }
                show(fragmentManager, "datepicker");
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the default date if set, otherwise the current date
        final Calendar c = Calendar.getInstance();
        if (defaultDate != null) {
            c.setTime(new Date(defaultDate));
        }
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so March gives 2, the form DatePickerDialog expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        if (maxDate != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }
        if (minDate != null) {
            try {
                // Sets the lower limit 10000 ms, that is 10 seconds, before minDate.
                datePickerDialog.getDatePicker().setMinDate(minDate - 10000);
            } catch (IllegalArgumentException ex) {
                // If the picker throws IllegalArgumentException for that value, the lower limit
                // falls back to 10 seconds before now.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
            }
        }

        return datePickerDialog;
    }


    /**
     * Accepts any View, but only EditText and SaDateField targets receive the chosen date.
     */
    private View mView;

    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (dateSetListener != null) {
            // The listener runs before the view text is updated.
            dateSetListener.onDateSet(view, year, month, day);
        }
        // EditText is tested first, so a view that matched both types would get only the text.
        if (mView instanceof EditText) {
            final Calendar c = Calendar.getInstance();
            // Only year, month and day are replaced, so the time of day is that of the moment of
            // choosing; picking day 5 at 14:30 gives day 5 at 14:30 local time.
            c.set(year, month, day);
            ((EditText) mView).setText(Convertor.toDateLocalized(c.getTime(), getContext()));
        } else if (mView instanceof SaDateField){
            // The SaDateField also stores the millisecond timestamp, which carries the current
            // time of day in the same way.
            final Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            ((SaDateField) mView).setText(Convertor.toDateLocalized(c.getTime(), getContext()));
            ((SaDateField) mView).setTimestamp(c.getTimeInMillis());
        }
    }
}
