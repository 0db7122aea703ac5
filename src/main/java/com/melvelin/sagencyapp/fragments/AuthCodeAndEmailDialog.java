/*
 * Shows an auth dialog on the BaseDialog shell with two code fields, one for a code sent by SMS
 * and one for a code sent by email. The setters must run before the dialog is attached and built.
 * listenToSms decides on attach whether an SMS receiver fills the SMS field automatically, and
 * resendEnabled decides in bindFields whether a resend view is shown and wired to onClick. Approve
 * forwards to the parent listener with which 0 and then dismisses. A resend posts the user and
 * installation to the API and may refresh authCodeId from the reply, and onStop releases the SMS
 * receiver.
 */
package com.melvelin.sagencyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.sms.SMSBroadcastReceiver;
import com.melvelin.sagencyapp.misc.sms.SmsListener;
import com.melvelin.sagencyapp.misc.sms.ValidationCodeHandler;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.ResendAuthCodeModel;
import com.melvelin.sagencyapp.model.object.Result;
import com.melvelin.sagencyapp.views.SaEditWithHint;
import com.melvelin.sagencyapp.views.SaTextView;

public class AuthCodeAndEmailDialog extends BaseDialog implements View.OnClickListener {

    private SaEditWithHint mInpCodeMobile;
    private SaEditWithHint mInpCodeEmail;

    private SaTextView mResend;

    private SmsListener mSmsListener;
    private SMSBroadcastReceiver smsBroadcastReceiver;
    /**
     * Sent in the resend request as it stands, including null when setUserId was never called.
     */
    private Integer userId;
    /**
     * A resend reply replaces this only when it already holds a value, so a dialog whose id was
     * never set keeps null after a resend.
     */
    private Integer authCodeId;

    public Integer getAuthCodeId() {
        return authCodeId;
    }

    public void setAuthCodeId(Integer authCodeId) {
        this.authCodeId = authCodeId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Read only when the dialog is attached, so setListenToSms has an effect only if it is called
     * before attach.
     */
    private boolean listenToSms = false;
    /**
     * Read in bindFields while the dialog view is built, so it has to be set before the dialog is
     * shown.
     */
    private boolean resendEnabled = false;

    public void setResendEnabled(boolean resendEnabled) {
        this.resendEnabled = resendEnabled;
    }

    public void setListenToSms(boolean listenToSms) {
        this.listenToSms = listenToSms;
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_auth_email_code;
    }

    @Override
    protected void bindFields(ViewGroup v) {
        mInpCodeMobile = v.findViewById(R.id.auth_code_dialog_code_sms);
        mInpCodeEmail = v.findViewById(R.id.auth_code_dialog_code_email);
        if (resendEnabled) {
            mResend = v.findViewById(R.id.auth_code_dialog_code_resend);
            mResend.setVisibility(View.VISIBLE);
            // The dialog itself handles the click, and this is the only path that binds mResend
            // and attaches the listener.
            mResend.setOnClickListener(this);
        }
    }

    @NonNull
    protected View.OnClickListener getOnPositiveButtonClickListener(final AlertDialog alertDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParentInterface != null) {
                    // Passes which value 0, and the parent runs before dismiss while the dialog
                    // still holds the entered codes.
                    mParentInterface.onClick(alertDialog, 0);

                }
                // Dismisses whether or not a parent listener is set, and nothing checks the fields
                // here, so empty codes are passed on too.
                alertDialog.dismiss();

            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setSmsListener(activity);
    }

    /**
     * When listening to SMS was asked for, starts the Play Services SMS retriever, then registers
     * a receiver that writes any delivered code into the SMS field. Both onAttach overloads run on
     * attach, and only the first one starts the receiver.
     */
    private synchronized void setSmsListener(Context activity) {
        if (!listenToSms || smsBroadcastReceiver != null) {
            return;
        }
        // Starts the retriever before the receiver is registered; its outcome is only logged, so
        // registration goes ahead even when starting it fails.
        startSMSListener(activity);
        smsBroadcastReceiver = new SMSBroadcastReceiver();
        smsBroadcastReceiver.start(new ValidationCodeHandler() {
            @Override
            public void deliver(String code) {
                // Overwrites whatever the user typed with the delivered code.
                mInpCodeMobile.setText(code);
            }
        }, activity);
    }

    private void startSMSListener(Context activity) {
        // startSmsRetriever returns a Task at once, and the Play Services retriever then waits a
        // limited time for a matching SMS.
        Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("Very", "Good");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.i("Very", "Bad");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setSmsListener(context);
    }

    public String getSmsCode() {
        return mInpCodeMobile.getText();
    }

    public String getEmailCode() {
        return mInpCodeEmail.getText();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSmsListener != null) {
            mSmsListener.unregister();
        }
        // Unregisters the receiver each time the dialog stops.
        if (smsBroadcastReceiver != null) {
            smsBroadcastReceiver.unregister();
        }
    }

    @Override
    public void onClick(View view) {

        // Only the resend view is wired to this listener, and only when resendEnabled was set, so
        // mResend is always bound when this runs.
        if (view.getId() == mResend.getId()) {
            ResendAuthCodeModel model = new ResendAuthCodeModel();
            model.instalationId = SAgencyApplication.installationId;
            // The language sent is fixed to Georgian, whatever the user's setting.
            model.languageId = Language.Georgian;
            model.userId = userId;

            // The request runs asynchronously and its result is applied in onSuccess, which is the
            // only callback handled here.
            ApiClient.getService().resendAuthCodes(model).enqueue(new Callback<Result>() {
                @Override
                public void onSuccess(Result data) {
                    if (data.isSuccess) {
                        if (authCodeId != null) {
                            authCodeId = data.authCodeId;
                        }
                    } else {
                        // Treats errorCodes.message as a string resource id and shows the text
                        // through the application-wide message helper.
                        SAgencyApplication.showMessage(getString(data.errorCodes.message));
                    }
                }
            });
        }
    }
}
