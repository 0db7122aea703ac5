/*
 * Shows one plate booking and, while the booking is still running, offers to prolong it. Dates go
 * through Convertor.toDate, and the trusted-customer row appears only when that value is set. The
 * continue button passes the same model on to ProlongBookingActivity.
 */
package com.melvelin.sagencyapp.activities.details;

import android.content.Intent;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.plates.ProlongBookingActivity;
import com.melvelin.sagencyapp.activities.plates.base.BasePlateBookingActivity;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.BookedNumberModel;
import com.melvelin.sagencyapp.views.SaTextView;
import com.melvelin.sagencyapp.views.SaTextWithHint;

public class PlatesBookingDetailsActivity extends BaseDetailsActivity<BookedNumberModel> {

    @Override
    protected void bindViews(final BookedNumberModel data) {
        getViewById(SaTextWithHint.class, R.id.plates_gov_number).setText(data.govNum);
        getViewById(SaTextWithHint.class, R.id.plate_start_date).setText(Convertor.toDate(data.startDate));
        getViewById(SaTextWithHint.class, R.id.plate_end_date).setText(Convertor.toDate(data.endDate));
        getViewById(SaTextWithHint.class, R.id.plate_days_count).setText(String.valueOf(data.daysCount));

        if (data.trustedCustomer != null) {
            SaTextWithHint trustedCustomer = getViewById(SaTextWithHint.class, R.id.plates_trusted_customer);
            trustedCustomer.setText(data.trustedCustomer);
            trustedCustomer.setVisibility(View.VISIBLE);
        }

        getViewById(SaTextWithHint.class, R.id.plates_customer).setText(data.customer);

        // endDate is compared in seconds against the clock; for example, when the clock reads
        // 5,000,000 ms, an endDate of 4,999 counts as past. An annul date or a past end date shows
        // the annul row instead of the continue button.
        boolean booked = data.bookAnnulDate != null | data.endDate < System.currentTimeMillis() / 1000;

        if (booked) {
            SaTextWithHint bookAnnul = getViewById(SaTextWithHint.class, R.id.plates_book_annul_date);
            bookAnnul.setText(Convertor.toDate(data.bookAnnulDate));
            bookAnnul.setVisibility(View.VISIBLE);
        } else {

            SaTextView btnContinue = getViewById(SaTextView.class, R.id.plate_btn_continue);

            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(PlatesBookingDetailsActivity.this, ProlongBookingActivity.class);
                    // The whole model goes to the prolong screen under the key that
                    // BasePlateBookingActivity defines.
                    intent.putExtra(BasePlateBookingActivity.BOOKE_NUMBER_MODEL, data);

                    startActivity(intent);
                }

            });

            // The continue button appears only for bookings that are neither annulled nor past
            // their end date.
            btnContinue.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.plates_title;
    }

    @Override
    protected int getView() {
        return R.layout.activity_plate_booking_details;
    }
}
