/*
 * Shows the user's applications in a list, fetched once when the screen is created and then handed
 * to the shared list base. The base inflates item_application for each row, caches the five ids
 * from getViews in each holder, calls bindView to fill the texts, and attaches the listener from
 * getOnItemClickListener through bindClickToElement. Only the details button, not the whole row,
 * opens ApplicationInfoActivity with the tapped model.
 */
package com.melvelin.sagencyapp.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.ApplicationInfoActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.ApplicationModel;
import com.melvelin.sagencyapp.views.SaButton;
import com.melvelin.sagencyapp.views.SaTextWithHint;

import java.util.List;

public class ApplicationsListActivity extends ListActivity<ApplicationModel> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the recycler view and adapter already exist by the time
        // the response arrives.
        getData();
    }

    private void getData() {
        showProgress();
        // The request is asynchronous, and the progress indicator stays up until onSuccess has
        // pushed the list into the adapter.
        ApiClient.getService().getApplicationInfo().enqueue(new Callback<List<ApplicationModel>>() {
            @Override
            public void onSuccess(List<ApplicationModel> data) {
                displayDataSet(data);
                hideProgress();
            }
        });
    }

    @Override
    protected int getHeader() {
        // Zero tells the base not to inflate a header.
        return 0;
    }

    @Override
    protected int getItemView() {
        return R.layout.item_application;
    }

    @Override
    protected int[] getViews() {
        // Each id must exist in item_application; ids not found in the row are left out of the
        // holder's map.
        return new int[]{R.id.application_type, R.id.application_date, R.id.application_order_number, R.id.application_status, R.id.application_item_btn_details};
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.applications_title;
    }

    @Override
    protected void bindClickToElement(ViewHolder vh, View.OnClickListener listener) {
        // Overrides the base, which would put the listener on the whole row, so only this button
        // reacts to taps.
        SaButton button = vh.getViewById(SaButton.class, R.id.application_item_btn_details);
        button.setOnClickListener(listener);
    }

    @Override
    protected void bindView(ViewHolder vh, ApplicationModel data, int position) {
        // The name is read through requestApplicationType, so that nested object has to be present
        // in every item.
        vh.getViewById(SaTextWithHint.class, R.id.application_type).setText(data.requestApplicationType.name);
        vh.getViewById(SaTextWithHint.class, R.id.application_date).setText(Convertor.toDate(data.createDate));
        vh.getViewById(SaTextWithHint.class, R.id.application_order_number).setText(String.valueOf(data.orderCode));
        vh.getViewById(SaTextWithHint.class, R.id.application_status).setText(data.statusName);
    }

    @Override
    protected View.OnClickListener getOnItemClickListener(final ApplicationModel data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplicationsListActivity.this, ApplicationInfoActivity.class);
                // The model goes in as an extra, so ApplicationModel has to be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra(ApplicationInfoActivity.DATA, data);
                startActivity(intent);
            }
        };
    }
}
