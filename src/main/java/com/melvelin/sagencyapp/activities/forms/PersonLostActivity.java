/*
 * Collects the request for reporting a missing person. It can optionally name someone other than
 * the applicant, identified by a birthdate and a PID. The shared form flow in BaseFormActivity
 * inflates this layout and calls bindChildViews to wire the extra fields. When the user submits,
 * submit copies these fields into the request the base class has already filled and sends it to
 * the personGoneMissingRequest endpoint. Toggling the checkbox shows or hides the other-person
 * fields.
 */
package com.melvelin.sagencyapp.activities.forms;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.forms.base.BaseFormActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.fragments.DatePickerFragment;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.PersonGoneMissingRequest;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;
import com.melvelin.sagencyapp.views.SaDateField;
import com.melvelin.sagencyapp.views.SaEditText;

import java.util.Map;

import retrofit2.Call;

public class PersonLostActivity extends BaseFormActivity<PersonGoneMissingRequest> implements CompoundButton.OnCheckedChangeListener {

    /**
     * When checked, the request describes another person, and the birthdate and PID fields are
     * shown.
     */
    protected CheckBox mIsOtherPerson;
    @Valid(message = R.string.valid_date)
    protected SaDateField mOthBday;
    @Valid(message = R.string.valid_pid, pattern = Patterns.PID, realTimeMonitoring = true)
    protected SaEditText mOthPid;

    @Override
    protected void bindChildViews(View v) {
        mIsOtherPerson = v.findViewById(R.id.form_person_lost_other);
        mOthBday = v.findViewById(R.id.form_person_lost_date);
        mOthPid = v.findViewById(R.id.form_person_lost_pid);

        // Tapping the birthdate field opens a date picker, as the base class does for the
        // receiver's birthdate.
        DatePickerFragment.attach(mOthBday, getSupportFragmentManager());
        // Ties the other-person fields' visibility to the checkbox through onCheckedChanged.
        mIsOtherPerson.setOnCheckedChangeListener(this);
    }

    @Override
    protected PersonGoneMissingRequest getRequestInstance() {
        return new PersonGoneMissingRequest();
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return RequestApplicationType.Lost;
    }

    @Override
    public boolean validate() {
        // Adds no checks of its own, so submission rests on the base class's annotation-driven
        // validator alone.
        return true;
    }

    @Override
    public Call<ApplicationResponse> submit(final PersonGoneMissingRequest data) {
        // The flag always reflects the checkbox, but the birthdate is read only when the box is
        // checked, so the field stays unset otherwise.
        data.isOtherPerson = mIsOtherPerson.isChecked();
        if (mIsOtherPerson.isChecked()) {
            data.otherPersonBirthdate = Convertor.timeStampToSeconds(mOthBday.getTimestamp());
        }
        // The PID text is copied whatever the checkbox state.
        data.otherPersonCustomerNo = mOthPid.getText().toString();
        return ApiClient.getService().personGoneMissingRequest(data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // GONE removes the fields from the layout rather than just hiding them, so the form
        // collapses while they are unused.
        if (isChecked) {
            mOthBday.setVisibility(View.VISIBLE);
            mOthPid.setVisibility(View.VISIBLE);
        } else {
            mOthBday.setVisibility(View.GONE);
            mOthPid.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.form_title_lost;
    }

    /**
     * Nothing to add or replace, so only the base spinners are loaded.
     */
    @Override
    protected void modifyDynamicItems(Map<Spinner, InputParam> mDynamicItems) {

    }

    @Override
    protected void modifyStaticItems(Map<Spinner, Adapter> mStaticItems) {

    }

    @Override
    protected int getChildView() {
        return R.layout.activity_form_person_missing;
    }
}
