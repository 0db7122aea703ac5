/*
 * Fetches the driver's licence records once on create, reorders them in the response callback, and
 * then hands them to the list base for binding. bindView fills four text fields and recolors their
 * hint views through setAsActive. That recoloring depends on the order set by the callback, since
 * the newest record lands at position 0.
 */
package com.melvelin.sagencyapp.activities.lists;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.DriverModel;
import com.melvelin.sagencyapp.views.SaTextWithHint;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Driver's licence list, newest permission date first. Only the first row is drawn as active, and
 * rows have no click action.
 */
public class DriversLicenseListActivity extends ListActivity<DriverModel> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called after super.onCreate so the adapter exists when the sorted list is displayed.
        getData();
    }

    private void getData() {
        showProgress();
        ApiClient.getService().getDriverInfo().enqueue(new Callback<List<DriverModel>>() {
                                                           @Override
                                                           public void onSuccess(List<DriverModel> data) {
                                                               // Sorts in descending order of driverPermissionDate's
                                                               // int value before display, so the newest licence
                                                               // comes first. setAsActive depends on this order to
                                                               // mark position 0.
                                                               Collections.sort(data, new Comparator<DriverModel>() {
                                                                   @Override
                                                                   public int compare(DriverModel t0, DriverModel t1) {
                                                                       // Worked example: with t0 dated 100 and t1 dated 200
                                                                       // the result is 200 - 100 = 100, which is positive,
                                                                       // so the record dated 200 is placed ahead of the one
                                                                       // dated 100.
                                                                       return t1.driverPermissionDate - t0.driverPermissionDate;
                                                                   }
                                                               });
                                                               displayDataSet(data);
                                                               hideProgress();
                                                           }
                                                       }
        );
    }

    @Override
    protected int getHeader() {
        // Zero means the base inflates no header.
        return 0;
    }

    @Override
    protected int getItemView() {
        return R.layout.item_drivers_license;
    }

    @Override
    protected int[] getViews() {
        // These four ids must be in item_drivers_license, because setAsActive calls getHintView on
        // each of them.
        return new int[]{R.id.drivers_license_number, R.id.drivers_license_category, R.id.drivers_license_date, R.id.drivers_license_type_name};
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.drivers_license_title;
    }

    @Override
    protected void bindView(ViewHolder vh, DriverModel data, int position) {
        vh.getViewById(SaTextWithHint.class, R.id.drivers_license_number).setText(data.driverPermissionNo);
        vh.getViewById(SaTextWithHint.class, R.id.drivers_license_category).setText(data.categoryName);
        // The same int that drives the sort is formatted for display through Convertor.toDate.
        vh.getViewById(SaTextWithHint.class, R.id.drivers_license_date).setText(Convertor.toDate(data.driverPermissionDate));
        vh.getViewById(SaTextWithHint.class, R.id.drivers_license_type_name).setText(data.applicationTypeName);

        // Called on every bind, not just for the first row, so a recycled holder that once showed
        // position 0 has its hints turned back to gray.
        setAsActive(vh, position == 0);
    }

    private void setAsActive(ViewHolder vh, boolean active) {
        // The array is rebuilt from the holder's cached views on each call, so it always refers to
        // the views of the holder being bound.
        for (SaTextWithHint c : new SaTextWithHint[]{vh.getViewById(SaTextWithHint.class, R.id.drivers_license_number),
                vh.getViewById(SaTextWithHint.class, R.id.drivers_license_category),
                vh.getViewById(SaTextWithHint.class, R.id.drivers_license_date),
                vh.getViewById(SaTextWithHint.class, R.id.drivers_license_type_name)}) {
            // Only the hint views are recolored, and the values set in bindView keep their own
            // color.
            if (active)
                c.getHintView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            else
                c.getHintView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_text));
        }
    }

    @Override
    protected View.OnClickListener getOnItemClickListener(DriverModel data) {
        // Returning null makes the base's bindClickToElement set a null listener on the row.
        return null;
    }
}
