/*
 * Form screen for replacing or restoring a driver licence, with photo uploads. A "lost" checkbox
 * switches the application type between change and restore, hides or shows the licence front and
 * back choosers, and refreshes the price. Three image choosers are attached as fragments when the
 * child views are bound. validate always needs the ID card photo and, unless the licence is lost,
 * both licence photos; submit then sends the text fields and the chosen files as one multipart
 * request.
 */
package com.melvelin.sagencyapp.activities.forms;

import android.Manifest;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.forms.base.BaseFormActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.fragments.ImageChooserFragment;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.DriveLicenseRequest;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;
import com.melvelin.sagencyapp.views.SaCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class DriverLicenseLostActivity extends BaseFormActivity<DriveLicenseRequest> implements CompoundButton.OnCheckedChangeListener {

    private SaCheckBox mIsLost;

    protected ImageChooserFragment mIdCardChooser;
    protected ImageChooserFragment mDlBackChooser;
    protected ImageChooserFragment mDlFrontChooser;

    /**
     * Starts as change, as the "lost" box starts unchecked. onCheckedChanged keeps this value and the
     * visible photo choosers in step.
     */
    private RequestApplicationType requestApplicationType = RequestApplicationType.DriverLicenseChange;

    @Override
    protected void modifyDynamicItems(Map<Spinner, InputParam> mDynamicItems) {
        mDynamicItems.remove(mLegalisationCountry);
        mDynamicItems.remove(mLanguage);
        // Drops the country, language and preparation time spinners, leaving the rest of the base
        // dynamic items.
        mDynamicItems.remove(mPreparationTime);
    }

    @Override
    protected void modifyStaticItems(Map<Spinner, Adapter> mStaticItems) {
        mStaticItems.remove(mLegalisationType);
    }

    @Override
    protected void bindChildViews(View view) {
        mIsLost = view.findViewById(R.id.form_drivers_license_is_lost);
        // Listens on the checkbox so every toggle runs onCheckedChanged.
        mIsLost.setOnCheckedChangeListener(this);

        // Each chooser replaces the placeholder container with the matching id; the front and back
        // containers are the ones hidden when the licence is lost.
        mIdCardChooser = new ImageChooserFragment();
        mIdCardChooser.setTitleResId(R.string.form_doc_file);
        getFragmentManager().beginTransaction()
                .replace(R.id.form_drivers_license_id_card, mIdCardChooser)
                .commit();


        mDlBackChooser = new ImageChooserFragment();
        mDlBackChooser.setTitleResId(R.string.form_lic_back_file);
        getFragmentManager().beginTransaction()
                .replace(R.id.form_drivers_license_back, mDlBackChooser)
                .commit();


        mDlFrontChooser = new ImageChooserFragment();
        mDlFrontChooser.setTitleResId(R.string.form_lic_front_file);
        getFragmentManager().beginTransaction()
                .replace(R.id.form_drivers_license_front, mDlFrontChooser)
                .commit();

        // submit later reads the chosen images as files by path, hence the storage read
        // permission.
        checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected DriveLicenseRequest getRequestInstance() {
        return new DriveLicenseRequest();
    }

    @Override
    protected boolean isPossibleToGetPrice() {
        // A price needs both the receiver type and the receiving office picked by the user.
        return isSpinnerPickedByUser(mReceiverType) && isSpinnerPickedByUser(mRecOffice);
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return requestApplicationType;
    }

    @Override
    protected int getChildView() {
        return R.layout.activity_form_drivers_license;
    }

    @Override
    public boolean validate() {
        // The ID card photo is required in both modes; if it is missing, validate returns at once
        // and only that chooser shows an error.
        if (mIdCardChooser.getUrl() == null) {
            mIdCardChooser.showError();
            return false;
        }

        // Front and back are required only for a change; both are flagged together even if only
        // one is missing.
        if (!mIsLost.isChecked() && (mDlFrontChooser.getUrl() == null || mDlBackChooser.getUrl() == null)) {
            mDlFrontChooser.showError();
            mDlBackChooser.showError();
            return false;
        }

        return true;
    }

    @Override
    public Call<ApplicationResponse> submit(DriveLicenseRequest request) {
        // Set first because both the text parts and the file list below depend on it.
        request.isLost = mIsLost.isChecked();

        // Text fields go as plain-text parts keyed by field name; a null field is left out rather
        // than sent empty.
        Map<String, RequestBody> map = new HashMap<>();

        map.put("IsLost", RequestBody.create(MediaType.parse("text/plain"), request.isLost.toString()));

        if (request.comment != null) {
            map.put("Comment", RequestBody.create(MediaType.parse("text/plain"), request.comment));
        }

        if (request.recOfficeId != null) {
            map.put("RecOfficeId", RequestBody.create(MediaType.parse("text/plain"), request.recOfficeId.toString()));
        }

        if (request.receiverType != null) {
            map.put("ReceiverType", RequestBody.create(MediaType.parse("text/plain"), request.receiverType.value.toString()));
        }

        if (request.reCustomerNo != null) {
            map.put("ReCustomerNo", RequestBody.create(MediaType.parse("text/plain"), request.reCustomerNo));
        }

        if (request.recBirthdate != null) {
            map.put("RecBirthdate", RequestBody.create(MediaType.parse("text/plain"), request.recBirthdate.toString()));
        }


        // The names follow the order in which files are added, so files index i is sent under
        // names[i].
        String[] names = new String[]{
            "PersFile",
            "LicenseFrontFile",
            "LicnseBackFile",
        };
        List<File> files = new ArrayList<>();

        files.add(new File(mIdCardChooser.getUrl()));
        if (!request.isLost) {
            files.add(new File(mDlFrontChooser.getUrl()));
            files.add(new File(mDlBackChooser.getUrl()));
        }

        // Sized for all three files; when the licence is lost only parts[0] is filled, and
        // parts[1] and parts[2] stay null.
        MultipartBody.Part[] parts = new MultipartBody.Part[3];

        for (int i = 0; i < files.size(); i++) {
            parts[i] = MultipartBody.Part.createFormData(names[i], files.get(i).getName(), RequestBody.create(MediaType.parse("Stream"), files.get(i)));
        }

        return ApiClient.getService().driveLicenseRequest2(map, parts[0], parts[1], parts[2]);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.form_title_license_replace;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Restore needs no licence photos, so their choosers are hidden and validate skips
            // them.
            requestApplicationType = RequestApplicationType.DriverLicenseRestore;
            findViewById(R.id.form_drivers_license_back).setVisibility(View.GONE);
            findViewById(R.id.form_drivers_license_front).setVisibility(View.GONE);
        } else {
            requestApplicationType = RequestApplicationType.DriverLicenseChange;
            findViewById(R.id.form_drivers_license_back).setVisibility(View.VISIBLE);
            findViewById(R.id.form_drivers_license_front).setVisibility(View.VISIBLE);
        }
        // The application type has changed, so the price is fetched again.
        getApplicationPrice();
    }
}
