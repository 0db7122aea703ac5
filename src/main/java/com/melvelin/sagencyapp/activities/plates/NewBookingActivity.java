/*
 * Sends a request to book a new plate, built from the booking form fields inherited from
 * BasePlateBookingActivity. Unlike a prolongation, it shows the receiver-type selector and sends
 * the selected receiver type. It also sends the receiver birthdate and personal number when those
 * fields are visible.
 */
package com.melvelin.sagencyapp.activities.plates;

import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.plates.base.BasePlateBookingActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.BookNumberRequest;
import com.melvelin.sagencyapp.model.object.BookNumberResult;
import com.melvelin.sagencyapp.model.object.PlateReceiverType;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;

/**
 * Books a new plate.
 */
public class NewBookingActivity extends BasePlateBookingActivity {

    @Override
    protected void onViewsReady() {
        // Receiver type is offered only for a new booking; submit reads its selected item into the
        // request.
        mReceiverType.setVisibility(View.VISIBLE);
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return RequestApplicationType.GovNumBooking;
    }

    /**
     * Submits booking data to server.
     *
     * @param callback Callback that responds to server request.
     */
    @Override
    protected void submit(Callback<BookNumberResult> callback) {
        showProgress();

        BookNumberRequest data = new BookNumberRequest();

        // The chosen end date is sent in seconds, converted by Convertor from the picker's
        // timestamp.
        data.bookToDate = Convertor.timeStampToSeconds(mBookingEnd.getTimestamp());
        data.govNumber = mBookedNumberModel.govNum;
        data.receiverType = (PlateReceiverType) mReceiverType.getSelectedItem();

        // Receiver fields that are hidden are skipped, so those request fields are left
        // unassigned.
        if (isVisible(mRecBday)) {
            data.recBirthdate = Convertor.timeStampToSeconds(mRecBday.getTimestamp());
        }

        if (isVisible(mRecPid)) {
            data.recPersonalNo = mRecPid.getText().toString();
        }

        // The request runs asynchronously, and the server result goes to the callback supplied by
        // the caller.
        ApiClient.getService().numberBooking(data).enqueue(callback);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.plates_booking_title;
    }
}
