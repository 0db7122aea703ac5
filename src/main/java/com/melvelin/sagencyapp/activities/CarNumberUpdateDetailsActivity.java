/*
 * Lets the user choose between collecting a renewed government number at an agency office or
 * having it sent by courier, then submits the renewal and hands off to payment. onCreate reads the
 * request model and the chosen office from the launching intent; the radio group flips isOnPlace
 * and the address field, and the next button writes delivery type and address into the request
 * before sending it. A reply whose transaction is ErrorCodes.Success opens WebViewActivity for a
 * result, and onActivityResult confirms once that screen returns RESULT_OK. registerTransaction is
 * a second route into the same payment screen, starting from a BookNumberResult.
 */
package com.melvelin.sagencyapp.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.AlertDialogHelper;
import com.melvelin.sagencyapp.model.object.AgencyOfficeModelBy;
import com.melvelin.sagencyapp.model.object.BookNumberResult;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.RegisterTransactionRequest;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;
import com.melvelin.sagencyapp.model.object.RenewableRequestModel;
import com.melvelin.sagencyapp.model.object.RenewableRequestResultModel;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;

import retrofit2.Call;

public class CarNumberUpdateDetailsActivity extends ActionBarActivity {
    RadioGroup radioGroup;
    EditText et_address;
    Button nextButton;

    /**
     * Starts true, so pressing next without touching the radio group submits an in-place request;
     * the click handler reads only this flag, never the radio group itself.
     */
    boolean isOnPlace = true;
    boolean isFree;

    RenewableRequestModel renewableRequestModel;
    AgencyOfficeModelBy agencyOfficeModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // There is no setContentView here, since the layout comes from getView through the base
        // class, so super.onCreate has to run before the findViewById calls below.
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        radioGroup = findViewById(R.id.radioGroup);
        nextButton = findViewById(R.id.next_btn);
        et_address = findViewById(R.id.et_address);

        // Both models arrive serialized inside a nested Bundle under the "bundle" key, not as
        // direct intent extras; the renewal model is then filled in and sent as it is.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        renewableRequestModel = (RenewableRequestModel) bundle.getSerializable("renewableRequestModel");
        agencyOfficeModel = (AgencyOfficeModelBy) bundle.getSerializable("agencyOfficeModel");
        if (agencyOfficeModel != null) {
            et_address.setText(agencyOfficeModel.name);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonInPlace) {
                    isOnPlace = true;
                    // Locking the field keeps the shown office name from being edited; in-place
                    // requests submit the office city anyway, not this text.
                    et_address.setEnabled(false);
                    et_address.setText(agencyOfficeModel.name);
                }
                if (checkedId == R.id.radioButtonCurrier) {
                    isOnPlace = false;
                    // Switching to courier wipes the office name so the user types a delivery
                    // address, which is sent unchanged.
                    et_address.getText().clear();
                    et_address.setEnabled(true);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In-place sends delivery type 1 and the office city as the address, while courier
                // sends type 2 and whatever was typed, which may be empty.
                if (isOnPlace) {
                    renewableRequestModel.setDeliveryType(1);
                    renewableRequestModel.setAddress(agencyOfficeModel.city);
                } else {
                    renewableRequestModel.setDeliveryType(2);
                    renewableRequestModel.setAddress(et_address.getText().toString());
                }
                // The progress indicator stays up until a callback branch below hides it; the
                // success, rejection, error-code and failure paths each call hideProgress.
                showProgress();
                ApiClient.getService()
                        .makeNumberRenewalRequest(renewableRequestModel)
                        .enqueue(new Callback<RenewableRequestResultModel>() {
                            @Override
                            public void onSuccess(RenewableRequestResultModel data) {
                                // A false status means the server refused the request, and its
                                // message is shown as a toast; only a true status carries a
                                // transaction to inspect.
                                if (data.getStatus()) {
                                    // Copies the nested transaction into a
                                    // RegisterTransactionResponse, the same payload type
                                    // registerTransaction passes to WebViewActivity, tagged as
                                    // GovNumberRenewal.
                                    RegisterTransactionResponse response = new RegisterTransactionResponse();
                                    response.transactionBankUrl = data.getTransaction().getTransactionBankUrl();
                                    response.transactionId = data.getTransaction().getTransactionId();
                                    response.requestApplicationType = RequestApplicationType.GovNumberRenewal;
                                    response.errorCodes = data.getTransaction().getErrorCodes();
                                    response.requestId = data.getTransaction().getRequestId();

                                    if (data.getTransaction().getErrorCodes() == ErrorCodes.Success) {
                                        Intent in = new Intent(CarNumberUpdateDetailsActivity.this, WebViewActivity.class);
                                        in.putExtra(WebViewActivity.DATA, response);
                                        // Both payment paths share the request code
                                        // PaymentResultCode, so a result cannot tell which
                                        // path started it.
                                        startActivityForResult(in, WebViewActivity.PaymentResultCode);
                                        hideProgress();

                                    } else {
                                        handleError(data.getTransaction().getErrorCodes());
                                        hideProgress();
                                    }

                                } else {
                                    Toast.makeText(CarNumberUpdateDetailsActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onFailure(Call<RenewableRequestResultModel> call, Throwable t) {
                                // super runs the shared Callback failure handling first; the toast
                                // then adds the throwable's own message.
                                super.onFailure(call, t);
                                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                hideProgress();
                            }
                        });
            }
        });
    }


    /**
     * Registers a payment transaction for a booked number: the booking's reqApplicationId becomes
     * the application id, with the language fixed to Georgian and the type to GovNumberRenewal. A
     * Success code opens WebViewActivity with the reply, any other code goes to handleError, and a
     * failed call falls to the Callback's own onFailure because none is overridden here.
     */
    protected void registerTransaction(final BookNumberResult data) {
        showProgress();
        RegisterTransactionRequest request = new RegisterTransactionRequest();
        request.applicationId = data.reqApplicationId;
        request.language = Language.Georgian;
        request.requestApplicationType = RequestApplicationType.GovNumberRenewal;
        ApiClient.getService()
                .registerTransaction(request)
                .enqueue(new Callback<RegisterTransactionResponse>() {
                    @Override
                    public void onSuccess(RegisterTransactionResponse response) {
                        if (response.errorCodes == ErrorCodes.Success) {
                            Intent in = new Intent(CarNumberUpdateDetailsActivity.this, WebViewActivity.class);
                            in.putExtra(WebViewActivity.DATA, response);
                            startActivityForResult(in, WebViewActivity.PaymentResultCode);
                            hideProgress();

                        } else {
                            handleError(response.errorCodes);
                            hideProgress();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a payment screen closed without RESULT_OK, passes silently.
        if (requestCode == WebViewActivity.PaymentResultCode && resultCode == RESULT_OK) {
            AlertDialogHelper.showSelfCancelingNotification(this, R.string.form_success_sent, true);
        }
    }

    @Override
    protected int getView() {
        return R.layout.activity_car_number_update_details;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.select_place;
    }

    @Override
    protected boolean supportsBackAction() {
        return false;
    }
}
