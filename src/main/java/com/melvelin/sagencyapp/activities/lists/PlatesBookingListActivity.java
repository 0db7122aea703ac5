/*
 * Shows booked plate numbers under a header, with each row's number, end date and day count, and
 * opens PlatesBookingDetailsActivity with the booking when a row is tapped. A booking that has an
 * annul date gets its number drawn in gray, and any other booking in black. Data is fetched once
 * on create and bound through the list base.
 */
package com.melvelin.sagencyapp.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.details.BaseDetailsActivity;
import com.melvelin.sagencyapp.activities.details.PlatesBookingDetailsActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.BookedNumberModel;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.List;

public class PlatesBookingListActivity extends ListActivity<BookedNumberModel> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called after super.onCreate so the adapter exists when data arrives.
        getData();
    }

    private void getData() {
        showProgress();
        ApiClient.getService().getBokedNumberInfo().enqueue(new Callback<List<BookedNumberModel>>() {
                                                           @Override
                                                           public void onSuccess(List<BookedNumberModel> data) {
                                                               displayDataSet(data);
                                                               hideProgress();
                                                           }
                                                       }
        );
    }

    @Override
    protected int getHeader() {
        // Non-zero, so the base inflates this layout into its header frame.
        return R.layout.view_booked_plates_list_header;
    }

    @Override
    protected int getItemView() {
        return R.layout.item_plate_booking;
    }

    @Override
    protected int[] getViews() {
        // All three ids must be in item_plate_booking for bindView to find them.
        return new int[]{R.id.plates_gov_number, R.id.plate_end_date, R.id.plate_days_count};
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.plates_title;
    }

    @Override
    protected void bindClickToElement(ViewHolder vh, View.OnClickListener listener) {
        // Same as the base behavior: the whole row takes the click.
        vh.itemView.setOnClickListener(listener);
    }

    @Override
    protected void bindView(ViewHolder vh, BookedNumberModel data, int position) {

        // Kept in a local variable because its text color is also set further down.
        SaTextView regNumber = vh.getViewById(SaTextView.class, R.id.plates_gov_number);
        regNumber.setText(data.govNum);
        vh.getViewById(SaTextView.class, R.id.plate_end_date).setText(Convertor.toDate(data.endDate));
        // daysCount is turned into a String before it is passed to setText.
        vh.getViewById(SaTextView.class, R.id.plate_days_count).setText(String.valueOf(data.daysCount));
        // Both branches set a color, so a recycled holder never keeps the gray from an earlier
        // annulled booking.
        if (data.bookAnnulDate != null) {
            regNumber.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_text));
        } else {
            regNumber.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        }
    }

    @Override
    protected View.OnClickListener getOnItemClickListener(final BookedNumberModel data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PlatesBookingListActivity.this, PlatesBookingDetailsActivity.class);
                // The booking is passed under BaseDetailsActivity.DATA, so BookedNumberModel has
                // to be Serializable or Parcelable.
                i.putExtra(BaseDetailsActivity.DATA, data);
                startActivity(i);
            }
        };
    }

}
