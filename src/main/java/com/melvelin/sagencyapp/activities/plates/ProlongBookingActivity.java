/*
 * Sends a request to extend an existing plate booking to the end date chosen in the inherited
 * booking form. The booking is identified by the booking id of the booked number model. Unlike a
 * new booking, it sends no receiver data and adds nothing to the views once they are ready.
 */
package com.melvelin.sagencyapp.activities.plates;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.plates.base.BasePlateBookingActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.BookNumberResult;
import com.melvelin.sagencyapp.model.object.BookProlongNumberRequest;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;

/**
 * Prolongs existing booking of a license plate.
 */
public class ProlongBookingActivity extends BasePlateBookingActivity {

    /**
     * Submits booking data to server.
     *
     * @param callback Callback that responds to server request.
     */
    @Override
    protected void submit(Callback<BookNumberResult> callback) {
        showProgress();

        BookProlongNumberRequest data = new BookProlongNumberRequest();

        // Prolongation refers to the existing booking by its id rather than by plate number.
        data.bookingId = mBookedNumberModel.bookingId;
        data.bookToDate = Convertor.timeStampToSeconds(mBookingEnd.getTimestamp());

        // Runs asynchronously and hands the server response to the caller's callback.
        ApiClient.getService().numberPrologBooking(data).enqueue(callback);
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return RequestApplicationType.GovNumBookingProlong;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.plates_booking_prolong_title;
    }

    @Override
    protected void onViewsReady() {
    }
}
