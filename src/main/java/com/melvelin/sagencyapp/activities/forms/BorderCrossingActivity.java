/*
 * Form screen for a border-crossing application, filed as BorderCross. Every hook is left to the
 * base form: no spinners are removed, no child views are bound, validate accepts everything, and
 * submit passes the request unchanged to the API service.
 */
package com.melvelin.sagencyapp.activities.forms;

import android.view.View;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.forms.base.BaseFormActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.BorderCrossingRequest;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;

import java.util.Map;

import retrofit2.Call;

public class BorderCrossingActivity extends BaseFormActivity<BorderCrossingRequest> {
    @Override
    protected BorderCrossingRequest getRequestInstance() {
        return new BorderCrossingRequest();
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return RequestApplicationType.BorderCross;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public Call<ApplicationResponse> submit(BorderCrossingRequest request) {
        // Nothing is added to the request here; it carries only what the base form filled in.
        return ApiClient.getService().borderCrossingRequest(request);
    }

    @Override
    protected void modifyDynamicItems(Map<Spinner, InputParam> mDynamicItems) {

    }

    @Override
    protected void modifyStaticItems(Map<Spinner, Adapter> mStaticItems) {

    }

    @Override
    protected void bindChildViews(View view) {

    }

    @Override
    protected int getActionBarTitle() {
        return R.string.form_title_cross_border;
    }

    @Override
    protected int getChildView() {
        // Supplies 0 in place of a child layout, as bindChildViews binds nothing.
        return 0;
    }
}
