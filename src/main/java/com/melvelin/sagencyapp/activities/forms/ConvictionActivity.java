/*
 * Form screen for a prior-conviction application, filed as PriorConviction. The base form does all
 * the work: the spinner and view hooks are empty, validate accepts everything, and submit hands
 * the request unchanged to the API service.
 */
package com.melvelin.sagencyapp.activities.forms;

import android.view.View;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.forms.base.BaseFormActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.ConvictionRequest;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;

import java.util.Map;

import retrofit2.Call;

public class ConvictionActivity extends BaseFormActivity<ConvictionRequest> {

    @Override
    protected ConvictionRequest getRequestInstance() {
        return new ConvictionRequest();
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return RequestApplicationType.PriorConviction;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public Call<ApplicationResponse> submit(ConvictionRequest request) {
        // The request carries only what the base form filled in; nothing is added here.
        return ApiClient.getService().convictionRequest(request);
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
        return R.string.form_title_conviction;
    }

    @Override
    protected int getChildView() {
        // Supplies 0 in place of a child layout, as bindChildViews binds nothing.
        return 0;
    }
}
