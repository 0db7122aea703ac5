/*
 * Form screen for a vehicle legal-status application. On top of the base form it adds the owner's
 * personal number and the plate number, both under @Valid patterns with real-time monitoring. The
 * base legalisation country, language and legalisation type spinners are dropped. A price can be
 * requested once the preparation time is chosen, and submit copies the two texts into the request
 * before sending it.
 */
package com.melvelin.sagencyapp.activities.forms;

import android.view.View;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.forms.base.BaseFormActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.AutoLegalStatusRequest;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;
import com.melvelin.sagencyapp.views.SaEditText;

import java.util.Map;

import retrofit2.Call;

public class AutoLegalStatusActivity extends BaseFormActivity<AutoLegalStatusRequest> {

    @Valid(pattern = Patterns.PID, message = R.string.valid_pid, realTimeMonitoring = true)
    protected SaEditText mCarHolderPid;

    @Valid(pattern = Patterns.PLATE, message = R.string.valid_invalid_plate, realTimeMonitoring = true)
    protected SaEditText mCarGovNum;

    @Override
    protected void modifyDynamicItems(Map<Spinner, InputParam> mDynamicItems) {
        mDynamicItems.remove(mLegalisationCountry);
        mDynamicItems.remove(mLanguage);
    }

    @Override
    protected void modifyStaticItems(Map<Spinner, Adapter> mStaticItems) {
        mStaticItems.remove(mLegalisationType);
    }

    @Override
    protected void bindChildViews(View view) {
        mCarGovNum = view.findViewById(R.id.form_auto_legal_status_gov_num);
        // Both fields stay null until the child layout is bound here, so submit relies on this
        // having run.
        mCarHolderPid = view.findViewById(R.id.form_auto_legal_status_holder_pid);
    }

    @Override
    protected AutoLegalStatusRequest getRequestInstance() {
        return new AutoLegalStatusRequest();
    }

    @Override
    protected boolean isPossibleToGetPrice() {
        // The only choice the user must make before a price can be fetched is the preparation
        // time.
        return isSpinnerPickedByUser(mPreparationTime);
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return RequestApplicationType.VehicleLaw;
    }

    @Override
    protected int getChildView() {
        return R.layout.activity_form_auto_legal_status;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public Call<ApplicationResponse> submit(AutoLegalStatusRequest request) {
        // The text is copied as typed; validate here adds no check of its own.
        request.carHolderPersNo = mCarHolderPid.getText().toString();
        request.govNumber = mCarGovNum.getText().toString();
        return ApiClient.getService().autoLegalStatusRequest(request);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.form_title_car_legal;
    }
}
