/*
 * Signs a user in through a two-step server exchange and then opens HomeActivity. When an
 * AccountModel is already stored, onPreSetContent skips the form. Otherwise startLogin sends the
 * credentials, and a successful Status leads to an SMS code dialog and then loginAuth, with a
 * possible forced password change through NewPassDialog. An account that is not activated goes
 * instead through requestCodes, a combined SMS-and-email code dialog and confirmAuthCodes. Each
 * server path that succeeds saves the returned AccountModel and ends in startHomeActivity, which
 * hands the account to SAInterceptor, makes sure a profile is stored and finishes this activity.
 */
package com.melvelin.sagencyapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.DrawerActivity;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.client.SAInterceptor;
import com.melvelin.sagencyapp.fragments.AuthCodeAndEmailDialog;
import com.melvelin.sagencyapp.fragments.AuthCodeDialog;
import com.melvelin.sagencyapp.fragments.NewPassDialog;
import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.ActiveAuthCodeModel;
import com.melvelin.sagencyapp.model.object.AuthCodeType;
import com.melvelin.sagencyapp.model.object.AuthUser;
import com.melvelin.sagencyapp.model.object.ChangePasswordModel;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.model.object.InstallationId;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.LastEmail;
import com.melvelin.sagencyapp.model.object.MobileOs;
import com.melvelin.sagencyapp.model.object.ProfileModel;
import com.melvelin.sagencyapp.model.object.ResendAuthCodeModel;
import com.melvelin.sagencyapp.model.object.Result;
import com.melvelin.sagencyapp.model.object.Status;
import com.melvelin.sagencyapp.model.object.User;
import com.melvelin.sagencyapp.views.SaButton;
import com.melvelin.sagencyapp.views.SaEditText;
import com.melvelin.sagencyapp.views.SaTextView;

public class LoginActivity extends DrawerActivity implements View.OnClickListener {

    /**
     * Request code for RegistrationActivity; onActivityResult compares against it so that only the
     * registration result triggers the home screen.
     */
    private static final int REG_KEY = 12344;

    private SaEditText mInpEmail;
    private SaEditText mInpPassword;
    private SaButton mBtnAuthorize;
    private SaTextView mBtnRegister;
    private SaTextView mBtnResetPassword;

    @Override
    protected boolean onPreSetContent() {
        // With a stored account the login form is not shown: navigation starts at once and false
        // is returned to the base class. Without one, the app theme is applied before content is
        // set.
        AccountModel accountModel = new AccountModel().restoreFromStorage();
        if (accountModel != null) {
            startHomeActivity(accountModel);
            return false;
        }
        setTheme(R.style.AppTheme);
        return true;
    }

    @Override
    protected int getView() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean canExit() {
        return true;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.login_title;
    }

    @Override
    protected void permissionsDenied(String[] deniedPermissions) {
        // ignore
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the superclass throws ContentLoadingNotNeededException, returning here skips all
        // view lookups and listener setup below.
        try {
            super.onCreate(savedInstanceState);
        } catch (ContentLoadingNotNeededException e) {
            return;
        }

        mInpEmail = findViewById(R.id.login_imp_email);
        mInpPassword = findViewById(R.id.login_imp_password);
        mBtnAuthorize = findViewById(R.id.login_btn_authorize);
        mBtnRegister = findViewById(R.id.login_btn_register);
        mBtnResetPassword = findViewById(R.id.login_btn_reset_password);

        mBtnAuthorize.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mBtnResetPassword.setOnClickListener(this);

        // Prefills the email with the address saved after the last successful first login step, if
        // any.
        LastEmail lastEmail = new LastEmail().restoreFromStorage();
        if (lastEmail != null)
            mInpEmail.setText(lastEmail.email);

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every button before its action runs.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.login_btn_authorize:
                startLogin();
                break;
            case R.id.login_btn_register:
                // Started for a result so that a successful sign-up can go straight to the home
                // screen through onActivityResult.
                startActivityForResult(new Intent(this, RegistrationActivity.class), REG_KEY);
                break;
            case R.id.login_btn_reset_password:
                startActivity(new Intent(this, PasswordRecoveryActivity.class));
                break;
        }
    }

    /**
     * Builds the first-step request from the two fields plus the stored installation id. Android,
     * mobile-phone code delivery and Georgian are fixed. The response picks one of three branches
     * in the callback.
     */
    private void startLogin() {
        showProgress();
        User user = new User();
        user.userName = mInpEmail.getText().toString();
        user.password = mInpPassword.getText().toString();
        user.instalationId = new InstallationId().restoreFromStorage().id;
        user.mobileOs = MobileOs.Android;
        user.authCodeType = AuthCodeType.MobilePhone;
        user.language = Language.Georgian;

        Callback<Status> callback = new Callback<Status>() {
            @Override
            public void onSuccess(Status data) {
                hideProgress();
                // Success remembers the email and waits for the code under the returned session
                // id. AcountNotActivated switches to the activation flow keyed by userId. Any
                // other code goes to handleError.
                if (data.successeded) {
                    LastEmail email = new LastEmail();
                    // The email is read from the field again when the response arrives, rather
                    // than taken from the request object.
                    email.email = mInpEmail.getText().toString();
                    email.saveInStorage();
                    waitForCode(data.sessionId);
                } else if (data.errorCodes == ErrorCodes.AcountNotActivated) {
                    requestCodes(data.userId);
                } else {
                    handleError(data.errorCodes);
                }
            }
        };

        ApiClient
                .getService()
                .login(user)
                .enqueue(callback);
    }

    private static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    private static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts one fixed string entry into outState before the superclass adds its own, so the
        // saved bundle is never empty.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    /**
     * The dialog's confirm button passes the typed code, together with the session id from the
     * login response, to the two-argument authenticate.
     */
    private void waitForCode(final int sessionId) {
        final AuthCodeDialog authCodeDialog = new AuthCodeDialog();
        authCodeDialog.setmParentInterface(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                authenticate(sessionId, authCodeDialog.getCode());
            }
        });
        authCodeDialog.setListenToSms(true);
        authCodeDialog.show(getFragmentManager(), "authcode");

    }

    /**
     * Second step: sends the session id, the code and the installation id to loginAuth. On Success
     * the account is saved and the home screen opened only if checkPasswordRecovery allows it. An
     * account with an expiry date instead waits in NewPassDialog and is neither saved nor used
     * here.
     */
    private void authenticate(int sessionId, String authCode) {
        showProgress();
        AuthUser authUser = new AuthUser();
        authUser.authCode = authCode;
        authUser.sessionId = sessionId;
        authUser.instalationId = new InstallationId().restoreFromStorage().id;

        Callback<AccountModel> callback = new Callback<AccountModel>() {
            @Override
            public void onSuccess(AccountModel data) {
                hideProgress();
                if (data.errorCodes == ErrorCodes.Success) {
                    if (checkPasswordRecovery(data)) {
                        hideKeyboard();
                        data.saveInStorage();
                        startHomeActivity(data);
                    }
                } else
                    handleError(data.errorCodes);
            }
        };

        ApiClient.getService().loginAuth(authUser).enqueue(callback);
    }

    /**
     * Returns true when the account has no password expiry date, so the caller proceeds. Otherwise
     * it shows NewPassDialog and returns false. This account's session id is captured so that
     * setNewPassword can finish the login later with the account the server returns for the
     * change.
     */
    private boolean checkPasswordRecovery(final AccountModel accountModel) {
        if (accountModel.passwordExpireDate == null) {
            return true;
        }
        final NewPassDialog newPassDialog = new NewPassDialog();
        newPassDialog.setMessageId(R.string.set_new_password);
        newPassDialog.setmParentInterface(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setNewPassword(newPassDialog.getPwd(), accountModel.sessionId);
            }
        });
        newPassDialog.show(getFragmentManager(), "newPassDialog");
        return false;
    }

    /**
     * Sends the new password with the session id. On Success the AccountModel returned here, not
     * the one from loginAuth, is saved and opened.
     */
    private void setNewPassword(String newPwd, double sessionID) {
        showProgress();

        ChangePasswordModel changePasswordModel = new ChangePasswordModel();
        changePasswordModel.newPassword = newPwd;
        changePasswordModel.sessionId = sessionID;
        changePasswordModel.instalationId = SAgencyApplication.installationId;
        changePasswordModel.mobileOs = MobileOs.Android;

        Callback<AccountModel> callback = new Callback<AccountModel>() {
            @Override
            public void onSuccess(AccountModel data) {
                hideProgress();
                if (data.errorCodes == ErrorCodes.Success) {
                    data.saveInStorage();
                    startHomeActivity(data);
                } else {
                    handleError(data.errorCodes);
                }
            }
        };

        ApiClient
                .getService()
                .passwordChange(changePasswordModel)
                .enqueue(callback);
    }

    private void startHomeActivity(AccountModel accountModel) {
        showProgress();
        // The account is handed to SAInterceptor before the profile request below is made.
        SAInterceptor.setAccountModel(accountModel);

        ProfileModel profileModel = new ProfileModel().restoreFromStorage();
        // A stored profile skips the network call. Otherwise the fetched profile is saved first,
        // so the next start takes the stored branch. Navigation happens only when a non-null
        // profile arrives, and finish removes the login screen from the back stack.
        if (profileModel != null) {
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
        } else {
            Callback<ProfileModel> callback = new Callback<ProfileModel>() {
                @Override
                public void onSuccess(ProfileModel data) {
                    if (data != null) {
                        data.saveInStorage();
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    }
                }
            };

            ApiClient
                    .getService()
                    .getProfileInfo()
                    .enqueue(callback);
        }
    }

    @Override
    protected void handleError(ErrorCodes code) {
        // PwdInvalid and UserMailNotRegistered appear as an error on the matching input field;
        // every other code falls through to the base class handling.
        switch (code) {
            case PwdInvalid:
                mInpPassword.setError(getString(code.message));
                break;
            case UserMailNotRegistered:
                mInpEmail.setError(getString(code.message));
                break;
            default:
                super.handleError(code);
        }
    }

    /**
     * Handles accounts that exist but are not activated. It asks the server to resend codes for
     * userId; on success it opens the combined code dialog with the returned authCodeId, and on
     * failure it calls handleError.
     */
    private void requestCodes(final int userId) {

        ResendAuthCodeModel resendAuthCodeModel = new ResendAuthCodeModel();
        resendAuthCodeModel.instalationId = SAgencyApplication.installationId;
        resendAuthCodeModel.languageId = Language.Georgian;
        resendAuthCodeModel.userId = userId;

        Callback<Result> callback = new Callback<Result>() {
            @Override
            public void onSuccess(final Result data) {
                if (data.isSuccess)
                    showAuthCodeDialogue(userId, data.authCodeId);
                else
                    handleError(data.errorCodes);
            }
        };

        ApiClient
                .getService()
                .resendAuthCodes(resendAuthCodeModel)
                .enqueue(callback);

    }

    private void showAuthCodeDialogue(int userId, int authCodeId) {
        final AuthCodeAndEmailDialog authCodeAndEmailDialog = new AuthCodeAndEmailDialog();
        authCodeAndEmailDialog.setResendEnabled(true);
        authCodeAndEmailDialog.setMessageId(R.string.registration_enter_email_and_mobile_codes2);
        authCodeAndEmailDialog.setUserId(userId);
        authCodeAndEmailDialog.setListenToSms(true);
        authCodeAndEmailDialog.setAuthCodeId(authCodeId);
        authCodeAndEmailDialog.setmParentInterface(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calls the three-argument authenticate overload with the SMS code, the email code
                // and the authCodeId read back from the dialog.
                authenticate(authCodeAndEmailDialog.getSmsCode(), authCodeAndEmailDialog.getEmailCode(), authCodeAndEmailDialog.getAuthCodeId());
            }
        });
        authCodeAndEmailDialog.setListenToSms(true);
        authCodeAndEmailDialog.show(getFragmentManager(), "authcodeDialgue");
    }

    /**
     * Activation step: sends both codes and the authCodeId to confirmAuthCodes. On Success the
     * account is saved and opened directly, with no password-expiry check, unlike the
     * session-based overload.
     */
    private void authenticate(String sms, String mail, Integer authCodeId) {
        showProgress();

        ActiveAuthCodeModel model = new ActiveAuthCodeModel();
        model.mailCode = mail;
        model.mobileCode = sms;
        model.instalationId = new InstallationId().restoreFromStorage().id;
        model.languageId = Language.Georgian;
        model.authCodeId = authCodeId;

        Callback<AccountModel> callback = new Callback<AccountModel>() {
            @Override
            public void onSuccess(final AccountModel data) {
                hideProgress();
                if (data.errorCodes == ErrorCodes.Success) {
                    data.saveInStorage();
                    startHomeActivity(data);
                } else {
                    handleError(data.errorCodes);
                }
            }
        };

        ApiClient
                .getService()
                .confirmAuthCodes(model)
                .enqueue(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration result proceeds. The account is read from storage, not
        // from the result Intent.
        if (requestCode == REG_KEY && resultCode == RESULT_OK) {
            startHomeActivity(new AccountModel().restoreFromStorage());
        }
    }
}
