/*
 * Lets a user request a password reset by email. The attached Validator checks the email field
 * against its @Valid pattern, and only a valid address is sent to passwordRestore. The server
 * result is then shown either as a self-canceling notification or through handleError.
 */
package com.melvelin.sagencyapp.activities;

import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.DrawerActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.AlertDialogHelper;
import com.melvelin.sagencyapp.misc.FoldingLayoutHelper;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.misc.validation.Validator;
import com.melvelin.sagencyapp.model.object.AuthCodeType;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.PasswordRestoreModel;
import com.melvelin.sagencyapp.model.object.Result;
import com.melvelin.sagencyapp.views.SaEditText;

public class PasswordRecoveryActivity extends DrawerActivity implements View.OnClickListener {

    /**
     * Pattern and message resource that the validator applies to this field.
     */
    @Valid(pattern = Patterns.EMAIL, message = R.string.valid_email)
    private SaEditText mInpEmail;
    Validator mValidator = new Validator();

    @Override
    protected boolean canExit() {
        return false;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.pwd_rec_title;
    }

    @Override
    protected int getView() {
        return R.layout.activity_password_recovery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInpEmail = findViewById(R.id.pwd_rec_inp);

        // Attached after the lookup above, so the annotated field already holds its view when the
        // validator is given this activity.
        mValidator.attach(this);

        findViewById(R.id.pwd_rec_btn_submit).setOnClickListener(this);
        new FoldingLayoutHelper(mContent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pwd_rec_btn_submit) {
            validateAndSubmit();
        }
    }

    private void validateAndSubmit() {
        // An invalid entry returns before showProgress, so no request is made and no progress
        // indicator appears.
        if (!mValidator.validate())
            return;
        showProgress();

        PasswordRestoreModel model = new PasswordRestoreModel();
        model.email = mInpEmail.getText().toString();
        model.languageId = Language.Georgian;
        // Georgian and mobile-phone code delivery are fixed here, matching the values
        // LoginActivity sends.
        model.authCodeTypeId = AuthCodeType.MobilePhone;

        Callback<Result> callback = new Callback<Result>() {
            @Override
            public void onSuccess(Result data) {
                hideProgress();
                // On success the activity stays open and only shows the notification; a failure
                // goes to the base class error handling.
                if (data.isSuccess)
                    AlertDialogHelper.showSelfCancelingNotification(PasswordRecoveryActivity.this, R.string.pwd_rec_password_sent, true);
                else
                    handleError(data.errorCodes);
            }
        };

        ApiClient
                .getService()
                .passwordRestore(model)
                .enqueue(callback);
    }
}
