/*
 * Shows the details of one application passed in the starting intent and, when it is unpaid and
 * has a positive amount, lets the user pay for it. onCreate reads the serialized model stored
 * under DATA and writes its fields into the hinted text views. A click on the pay button sends a
 * transaction registration request built from the stored model. A successful response is handed to
 * WebViewActivity, which is started for a result, and onActivityResult shows a success notice when
 * that screen returns RESULT_OK.
 */
package com.melvelin.sagencyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.AlertDialogHelper;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.ApplicationModel;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.RegisterTransactionRequest;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;
import com.melvelin.sagencyapp.views.SaTextWithHint;

public class ApplicationInfoActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * The extra key is the canonical class name plus "autodata", e.g.
     * "com.melvelin.sagencyapp.activities.ApplicationInfoActivityautodata".
     */
    public static final String DATA = ApplicationInfoActivity.class.getCanonicalName() + "autodata";

    /**
     * Set once in onCreate from the intent and read again by pay(), so the pay button only gets
     * its listener after this field holds a model.
     */
    private ApplicationModel applicationModel;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Progress is shown before the data is read, and displayData hides it as its last step.
        showProgress();

        applicationModel = (ApplicationModel)getIntent().getSerializableExtra(DATA);

        // If the extra is absent, no view is filled and the pay button gets no listener.
        if (applicationModel != null) {
            displayData(applicationModel);
        }
    }

    private void displayData (ApplicationModel model) {
        ((SaTextWithHint)findViewById(R.id.application_app_number)).setText(String.valueOf(model.appRequestId));

        // Optional values are written only when present, so a missing one leaves that view's text
        // as this code found it.
        if (model.orderCode != null) {
            ((SaTextWithHint)findViewById(R.id.application_order_number)).setText(String.valueOf(model.orderCode));
        }

        if (model.invoiceId != null) {
            ((SaTextWithHint)findViewById(R.id.application_invoice)).setText(
                    String.valueOf(model.invoiceId)
            );
        }

        ((SaTextWithHint)findViewById(R.id.application_date)).setText(Convertor.toDate(model.createDate));

        if (model.amount != null) {
            ((SaTextWithHint)findViewById(R.id.application_amount)).setText(
                    Convertor.toGEL(model.amount)
            );
        }

        ((SaTextWithHint)findViewById(R.id.application_status)).setText(model.statusName);
        ((SaTextWithHint)findViewById(R.id.application_type)).setText(model.appTypeName);
        ((SaTextWithHint)findViewById(R.id.application_is_paid)).setText(
                model.isPaid ? R.string.common_yes : R.string.common_no
        );

        if (model.preparationTime != null) {
            ((SaTextWithHint)findViewById(R.id.application_prep_time)).setText(
                    Convertor.toDays(getApplicationContext(), model.preparationTime)
            );
        }

        if (model.mainAppNote != null) {
            ((SaTextWithHint)findViewById(R.id.application_note)).setText(
                    model.mainAppNote
            );
        }

        Button btnPay = findViewById(R.id.application_btn_pay);
        // The button is enabled only for an unpaid, priced application: isPaid false with amount
        // 12.5 shows it, while an amount of null or 0.0, or isPaid true, leaves it unchanged and
        // without a click listener.
        if (!model.isPaid && model.amount != null && model.amount > 0.0) {
            btnPay.setVisibility(View.VISIBLE);
            btnPay.setOnClickListener(this);
        }

        hideProgress();
    }

    private void pay () {
        registerTransaction(applicationModel);
    }

    /**
     * Builds the request from the model's id and application type, always with the Georgian
     * language, and sends it asynchronously; the progress indicator stays up until the callback
     * runs.
     */
    private void registerTransaction(ApplicationModel data) {
        showProgress();

        RegisterTransactionRequest request = new RegisterTransactionRequest();
        request.applicationId = data.appRequestId;
        request.language = Language.Georgian;
        request.requestApplicationType = data.requestApplicationType;

        ApiClient.getService().registerTransaction(request).enqueue(new Callback<RegisterTransactionResponse>() {
            @Override
            public void onSuccess(RegisterTransactionResponse data) {
                hideProgress();

                // Only Success opens the payment web view, passing the whole response as its
                // extra; any other code goes to handleError.
                if (data.errorCodes == ErrorCodes.Success) {
                    Intent intent = new Intent(ApplicationInfoActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.DATA, data);
                    // The request code PaymentResultCode must match the check in
                    // onActivityResult, or the success notice is never shown.
                    startActivityForResult(intent, WebViewActivity.PaymentResultCode);
                } else {
                    handleError(data.errorCodes);
                }
            }
        });
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, is ignored.
        if (requestCode == WebViewActivity.PaymentResultCode && resultCode == RESULT_OK) {
            AlertDialogHelper.showSelfCancelingNotification(ApplicationInfoActivity.this, R.string.form_success_sent, true);
        }
    }

    @Override
    public void onClick (View view) {
        // The activity registers itself only on the pay button, so each click here starts a
        // payment.
        pay();
    }

    /**
     * Turns on the back action provided by the base activity.
     */
    @Override
    protected boolean supportsBackAction () {
        return true;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.applications_title;
    }

    /**
     * Layout resource supplied to the base activity for this screen.
     */
    @Override
    protected int getView() {
        return R.layout.activity_application;
    }
}
