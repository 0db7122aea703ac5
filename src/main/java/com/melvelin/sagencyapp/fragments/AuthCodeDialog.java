/*
 * Shows a single-field auth code dialog on the BaseDialog shell. When setListenToSms(true) was
 * called before attach, it also starts the Play Services SMS retriever and a receiver that fills
 * the field with a delivered code. Approve calls the parent listener with which 0 and dismisses,
 * and getCode returns the field text. An outside SmsListener can be handed in through the public
 * setSmsListener overload, and onStop unregisters it together with the receiver.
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
import com.melvelin.sagencyapp.misc.sms.SMSBroadcastReceiver;
import com.melvelin.sagencyapp.misc.sms.SmsListener;
import com.melvelin.sagencyapp.misc.sms.ValidationCodeHandler;
import com.melvelin.sagencyapp.views.SaEditText;

public class AuthCodeDialog extends BaseDialog {

    private SaEditText mInpCode;
    /**
     * Supplied from outside through setSmsListener(SmsListener); this class only unregisters it in
     * onStop.
     */
    private SmsListener mSmsListener;
    private SMSBroadcastReceiver smsBroadcastReceiver;

    public void setListenToSms(boolean listenToSms) {
        this.listenToSms = listenToSms;
    }

    /**
     * Read only on attach, so the setter must run before the dialog is attached.
     */
    private boolean listenToSms = false;

    @Override
    protected int getViewId() {
        return R.layout.dialog_auth_code;
    }

    @Override
    protected void bindFields(ViewGroup v) {
        mInpCode = v.findViewById(R.id.auth_code_dialog_code);
    }

    @NonNull
    protected View.OnClickListener getOnPositiveButtonClickListener(final AlertDialog alertDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParentInterface != null) {
                    // Passes which value 0; nothing checks the code first, so an empty field is
                    // passed on too.
                    mParentInterface.onClick(alertDialog, 0);

                }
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
     * This public overload takes a listener object, unlike the private Context overload that
     * starts the receiver, and only stores the listener for onStop.
     */
    public void setSmsListener(SmsListener smsListener) {
        mSmsListener = smsListener;
    }

    /**
     * When listening to SMS was asked for, starts the Play Services SMS retriever, then registers
     * a receiver that writes a delivered code into mInpCode. Both onAttach overloads run on attach,
     * and only the first one starts the receiver.
     */
    private synchronized void setSmsListener(Context activity) {
        if (!listenToSms || smsBroadcastReceiver != null) {
            return;
        }
        // The retriever's outcome is only logged, so the receiver is registered even if starting
        // the retriever fails.
        startSMSListener(activity);
        smsBroadcastReceiver = new SMSBroadcastReceiver();
        smsBroadcastReceiver.start(new ValidationCodeHandler() {
            @Override
            public void deliver(String code) {
                mInpCode.setText(code);
                // Moves the cursor to the end of the inserted text; for a six-character code it
                // lands at position 6.
                mInpCode.setSelection(code.length());

            }
        }, activity);
    }

    private void startSMSListener(Context activity) {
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

    public String getCode() {
        return mInpCode.getText().toString();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both are unregistered on every stop, the outside listener first and then the SMS
        // receiver.
        if (mSmsListener != null) {
            mSmsListener.unregister();
        }
        if (smsBroadcastReceiver != null) {
            smsBroadcastReceiver.unregister();
        }
    }
}
