/*
 * Shows one vehicle's registration details and offers two actions. bindViews fills the labelled
 * fields from the VehicleModel and uses the registration state to decide which action buttons are
 * visible. The update action asks for confirmation and checks the VIN against the wanted service.
 * It then either shows a warning or opens the number-update screen with the vehicle. The
 * activation action opens its screen directly.
 */
package com.melvelin.sagencyapp.activities.details;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.CarNumberActivateActivity;
import com.melvelin.sagencyapp.activities.CarNumberUpdateActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.model.object.ResponseStatusModel;
import com.melvelin.sagencyapp.model.object.VehicleModel;
import com.melvelin.sagencyapp.views.SaTextWithHint;

import retrofit2.Call;

public class AutoMobileActivity extends BaseDetailsActivity<VehicleModel> {

    /**
     * Kept so a new confirmation dialog is built only when none is showing, which stops repeated
     * taps from stacking dialogs.
     */
    private SweetAlertDialog sweetAlertDialog = null;

    @Override
    protected void bindViews(VehicleModel vm) {

        getViewById(SaTextWithHint.class, R.id.auto_make).setText(vm.model);
        getViewById(SaTextWithHint.class, R.id.auto_plate).setText(vm.govNumber);
        getViewById(SaTextWithHint.class, R.id.auto_type).setText(vm.vehicleType);
        getViewById(SaTextWithHint.class, R.id.auto_color).setText(vm.color);
        getViewById(SaTextWithHint.class, R.id.auto_reg_id_num).setText(vm.certNumber);
        // When regActive is null, the status text and both buttons keep their layout defaults.
        if (vm.regActive != null) {
            getViewById(SaTextWithHint.class, R.id.auto_reg_active).setText(vm.regActive ? R.string.auto_active : R.string.auto_inactive);
            if (vm.regActive) {
                // data is the same model passed in as vm, because the base class calls
                // bindViews(data). The update button needs an active registration that is
                // renewable with no renewal already requested; for example, renewable true and
                // requested true hides it.
                if (data.isRenewable && !data.isRenewalRequested) {
                    getViewById(Button.class, R.id.update_number).setVisibility(View.VISIBLE);
                } else {
                    getViewById(Button.class, R.id.update_number).setVisibility(View.GONE);
                }


            } else {
                // An inactive registration hides both actions.
                getViewById(Button.class, R.id.update_number).setVisibility(View.GONE);
                getViewById(Button.class, R.id.activation_btn).setVisibility(View.GONE);
            }
        }
        getViewById(SaTextWithHint.class, R.id.auto_reg_date).setText(vm.licenseDate);

        // Optional identifiers are shown only when non-null and non-empty; otherwise they keep
        // their layout visibility.
        if (vm.vinChasisNo != null && !vm.vinChasisNo.isEmpty()) {
            SaTextWithHint vinId = getViewById(SaTextWithHint.class, R.id.auto_vin_code);
            vinId.setText(vm.vinChasisNo);
            vinId.setVisibility(View.VISIBLE);

        }
        if (vm.bodyNo != null && !vm.bodyNo.isEmpty()) {

            SaTextWithHint body = getViewById(SaTextWithHint.class, R.id.auto_chassis_number);
            body.setVisibility(View.VISIBLE);

            body.setText(vm.bodyNo);

        }
        getViewById(SaTextWithHint.class, R.id.auto_date).setText(String.valueOf(vm.vhclYear));


        Button mUpdateNumber = getViewById(Button.class, R.id.update_number);
        // The listener is attached even when the button is hidden.
        mUpdateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = AutoMobileActivity.this.getResources();
                String contentText = res.getString(R.string.confirm_information);
                String notificationAutomobile = res.getString(R.string.notification);
                String messageForInterpol = res.getString(R.string.interpol_alert);

                String confirm = res.getString(R.string.confirm);

                if (sweetAlertDialog == null || !sweetAlertDialog.isShowing()) {
                    sweetAlertDialog = new SweetAlertDialog(AutoMobileActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(notificationAutomobile);
                    sweetAlertDialog.setContentText(contentText);
                    sweetAlertDialog.setConfirmText(confirm)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sweetAlertDialog.dismiss();
                                    showProgress();
                                    // The wanted check runs asynchronously on the VIN, and the
                                    // progress indicator stays up until a callback hides it.
                                    var wantedCheckCall = ApiClient.getService().checkWantedByVin(data.vinChasisNo);

                                    wantedCheckCall.enqueue(new Callback<ResponseStatusModel>() {
                                        @Override
                                        public void onSuccess(ResponseStatusModel body) {
                                            // A true status means the vehicle is flagged, so only
                                            // an error dialog appears and no update screen opens.
                                            if (body.status) {

                                                hideProgress();
                                                new SweetAlertDialog(AutoMobileActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                        .setTitleText(notificationAutomobile).setContentText(messageForInterpol)
                                                        .setConfirmText("OK")
                                                        .show();


                                            } else {

                                                hideProgress();
                                                Intent intent = new Intent(AutoMobileActivity.this, CarNumberUpdateActivity.class);
                                                Bundle bundle = new Bundle();
                                                // The model goes into a Bundle stored under
                                                // "bundle", so the receiving screen must read that
                                                // bundle first and then "vehicleModel" from it.
                                                bundle.putSerializable("vehicleModel", data);
                                                intent.putExtra("bundle", bundle);
                                                startActivity(intent);
                                                hideProgress();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseStatusModel> call, Throwable t) {
                                            // After the callback's base handling, the error
                                            // message is shown as a toast and the progress is
                                            // hidden so the screen is usable again.
                                            super.onFailure(call, t);
                                            Toast.makeText(AutoMobileActivity.this.getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                            hideProgress();
                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
        });

        Button mActivationButton = getViewById(Button.class, R.id.activation_btn);
        mActivationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activation screen with no extras.
                Intent intent = new Intent(AutoMobileActivity.this, CarNumberActivateActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.auto_title;
    }

    @Override
    protected int getView() {
        return R.layout.activity_auto;
    }
}
