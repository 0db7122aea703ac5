/*
 * Form screen for a driver-licence authenticity application, filed under the DriverLicenseApp
 * type. It leaves everything to the base form: the spinner hooks and child-view binding are empty,
 * so the base items stay as they are; validate adds no checks; and submit sends the request object
 * unchanged through the API service.
 */
package com.melvelin.sagencyapp.activities.forms;

import android.view.View;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.forms.base.BaseFormActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.AuthenticityDriveLicenseRequest;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;

import java.util.Map;

import retrofit2.Call;

public class AuthenticityDriversLicenseActivity extends BaseFormActivity<AuthenticityDriveLicenseRequest> {

    @Override
    protected AuthenticityDriveLicenseRequest getRequestInstance() {
        return new AuthenticityDriveLicenseRequest();
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return RequestApplicationType.DriverLicenseApp;
    }

    @Override
    public boolean validate() {
        // Accepts every request; no field of this form is checked here.
        return true;
    }

    @Override
    public Call<ApplicationResponse> submit(AuthenticityDriveLicenseRequest request) {
        return ApiClient.getService().authenticityDriveLicenseRequest(request);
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
        return R.string.form_title_license_validity;
    }

    @Override
    protected int getChildView() {
        // Supplies 0 in place of a child layout resource, as this form binds no views of its own.
        return 0;
    }
}
