/*
 * Shows the signed-in user's stored profile and lets them change their password, email or mobile
 * number through dialogs. Each dialog sends an asynchronous request to the API service. A password
 * change is one request. Email and mobile changes take two steps: the first request returns an
 * authCodeId, a code dialog collects the code, and a finishing request sends that code with the id
 * and the same value again. Every request carries the sessionId restored from the stored
 * AccountModel, and progress stays shown until the callback hides it. After a successful email or
 * mobile change, reload fetches the profile, stores it and restarts this activity so that
 * displayData shows the new values.
 */
package com.melvelin.sagencyapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.fragments.AuthCodeDialog;
import com.melvelin.sagencyapp.fragments.ChangeEmailDialog;
import com.melvelin.sagencyapp.fragments.ChangePassDialog;
import com.melvelin.sagencyapp.fragments.ChangePhoneDialog;
import com.melvelin.sagencyapp.misc.AlertDialogHelper;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.ChangeEmailModel;
import com.melvelin.sagencyapp.model.object.ChangeMobileModel;
import com.melvelin.sagencyapp.model.object.ChangeOldPasswordModel;
import com.melvelin.sagencyapp.model.object.InstallationId;
import com.melvelin.sagencyapp.model.object.ProfileModel;
import com.melvelin.sagencyapp.model.object.Result;
import com.melvelin.sagencyapp.views.SaTextWithHint;

/**
 * The three change buttons also display the current values, so one click listener serves all of
 * them.
 */
public class ProfileActivity extends ActionBarActivity implements View.OnClickListener {


    @Override
    protected int getView() {
        return R.layout.activity_profile;
    }


    /**
     * Left empty, so this screen configures no tab bar.
     */
    @Override
    protected void configTabBar() {
    }


    @Override
    protected int getActionBarTitle() {
        return R.string.profile_title;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // displayData later fills these same views with the current values, so clicking a shown
        // value opens its change dialog.
        findViewById(R.id.profile_btn_email).setOnClickListener(this);
        findViewById(R.id.profile_btn_password).setOnClickListener(this);
        findViewById(R.id.profile_btn_phone).setOnClickListener(this);

        // Reads only from storage, so the screen shows the profile last saved, not live server
        // data.
        displayData();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.profile_btn_email:
                showEmailChangeDialog();
                break;
            case R.id.profile_btn_password:
                showPwdChangeDialog();
                break;
            case R.id.profile_btn_phone:
                showPhoneChangeDialog();
                break;
        }
    }

    private void showPwdChangeDialog() {
        // The dialog is final so the anonymous listener can read the entered values when the user
        // confirms.
        final ChangePassDialog changePassDialog = new ChangePassDialog();
        changePassDialog.setMessageId(R.string.profile_change_password_security);
        changePassDialog.setmParentInterface(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Arguments go new then old, matching the order of validateAndSubmitPasswords'
                // parameters.
                validateAndSubmitPasswords(changePassDialog.getPwdNew(), changePassDialog.getPwdOld());
            }
        });
        changePassDialog.show(getFragmentManager(), "changePassword");
    }

    private void showPhoneChangeDialog() {
        final ChangePhoneDialog changePhoneDialog = new ChangePhoneDialog();
        changePhoneDialog.setMessageId(R.string.profile_change_contact_info);
        changePhoneDialog.setmParentInterface(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getNewValue is read when the user confirms, not when the dialog is created.
                updateMobile(changePhoneDialog.getNewValue());
            }
        });
        changePhoneDialog.show(getFragmentManager(), "changePhone");
    }

    private void showEmailChangeDialog() {
        final ChangeEmailDialog changeEmailDialog = new ChangeEmailDialog();
        changeEmailDialog.setMessageId(R.string.profile_change_contact_info);
        changeEmailDialog.setmParentInterface(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateEmail(changeEmailDialog.getNewValue());
            }
        });
        changeEmailDialog.show(getFragmentManager(), "changeEmail");
    }

    /**
     * Builds a ChangeOldPasswordModel from both passwords and the stored session and posts it. The
     * reply only shows a notification or hands error codes to handleError; no local state changes.
     */
    private void validateAndSubmitPasswords(String newPwd, String oldPwd) {
        showProgress();

        ChangeOldPasswordModel model = new ChangeOldPasswordModel();
        model.newPassword = newPwd;
        model.oldPassword = oldPwd;
        // The session id is restored from storage on each call, so a session saved after the
        // screen opened is still used.
        model.sessionId = new AccountModel().restoreFromStorage().sessionId;
        ApiClient.getService()
                .changePassword(model)
                .enqueue(new Callback<Result>() {

                    @Override
                    public void onSuccess(Result data) {
                        // Progress is hidden before branching, so both the success and the error
                        // path leave the screen unblocked.
                        hideProgress();

                        if (data.isSuccess) {
                            AlertDialogHelper.showSelfCancelingNotification(ProfileActivity.this,
                                    R.string.profile_password_changed);
                        } else {
                            handleError(data.errorCodes);
                        }
                    }
                });
    }

    /**
     * First step of a mobile change. mobile is final because the callback passes it on to
     * waitForCodeSms for the second step.
     */
    private void updateMobile(final String mobile) {
        showProgress();

        ChangeMobileModel model = new ChangeMobileModel();
        model.sessionId = new AccountModel().restoreFromStorage().sessionId;
        model.mobileNumber = mobile;
        // This step takes the installation id from the static field on the application object.
        model.instalationId = SAgencyApplication.installationId;

        ApiClient.getService()
                .mobileChange(model)
                .enqueue(new Callback<Result>() {

                    @Override
                    public void onSuccess(Result data) {
                        hideProgress();
                        if (data.isSuccess) {
                            // The authCodeId in this response identifies the code request and must
                            // be sent back in updateMobileFinish.
                            waitForCodeSms(mobile, data.authCodeId);
                        } else {
                            handleError(data.errorCodes);
                        }
                    }
                });
    }

    /**
     * phone and authCodeId are captured so the confirm handler can send them with the code the
     * user enters.
     */
    private void waitForCodeSms(final String phone, final Integer authCodeId) {
        final AuthCodeDialog authCodeDialog = new AuthCodeDialog();
        authCodeDialog.setmParentInterface(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateMobileFinish(authCodeDialog.getCode(), phone, authCodeId);
            }
        });
        // Mobile codes use SMS listening, while waitForCodeEmail turns it off.
        authCodeDialog.setListenToSms(true);
        authCodeDialog.show(getFragmentManager(), "authcode");
    }

    private void updateMobileFinish(String code, String phone, Integer authCodeId) {
        showProgress();

        // Second step: sends the same number as step one, the entered code and the step-one
        // authCodeId.
        ChangeMobileModel model = new ChangeMobileModel();
        model.sessionId = new AccountModel().restoreFromStorage().sessionId;
        model.mobileNumber = phone;
        model.authMobileActiveCode = code;
        model.instalationId = SAgencyApplication.installationId;
        model.authCodeId = authCodeId;

        ApiClient.getService()
                .mobileChangeFinish(model)
                .enqueue(new Callback<Result>() {

                    @Override
                    public void onSuccess(Result data) {
                        hideProgress();
                        if (data.isSuccess) {
                            // On success the profile is reloaded from the server rather than the
                            // fields being updated in place.
                            reload();
                        } else {
                            handleError(data.errorCodes);
                        }
                    }
                });
    }

    /**
     * First step of an email change, parallel to updateMobile, passing the email and returned
     * authCodeId to waitForCodeEmail.
     */
    private void updateEmail(final String email) {
        showProgress();

        ChangeEmailModel model = new ChangeEmailModel();
        model.sessionId = new AccountModel().restoreFromStorage().sessionId;
        model.email = email;
        model.instalationId = SAgencyApplication.installationId;

        ApiClient.getService()
                .emailChange(model)
                .enqueue(new Callback<Result>() {

                    @Override
                    public void onSuccess(Result data) {
                        hideProgress();
                        if (data.isSuccess) {
                            waitForCodeEmail(email, data.authCodeId);
                        } else {
                            handleError(data.errorCodes);
                        }
                    }
                });
    }

    private void waitForCodeEmail(final String email, final Integer authCodeId) {
        final AuthCodeDialog authCodeDialog = new AuthCodeDialog();
        authCodeDialog.setmParentInterface(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateEmailFinish(authCodeDialog.getCode(), email, authCodeId);
            }
        });
        // SMS listening is off for email codes, and the dialog text is replaced with the
        // email-specific message.
        authCodeDialog.setListenToSms(false);
        authCodeDialog.setMessageId(R.string.auth_code_dialog_text_email);
        authCodeDialog.show(getFragmentManager(), "authcode");
    }

    private void updateEmailFinish(String code, String email, Integer authCodeId) {
        showProgress();

        ChangeEmailModel model = new ChangeEmailModel();
        model.sessionId = new AccountModel().restoreFromStorage().sessionId;
        model.email = email;
        model.authEmailActiveCode = code;
        model.authCodeId = authCodeId;
        // This step reads the installation id from the stored InstallationId, while updateEmail
        // used SAgencyApplication.installationId.
        model.instalationId = new InstallationId().restoreFromStorage().id;

        ApiClient.getService()
                .emailChangeFinish(model)
                .enqueue(new Callback<Result>() {

                    @Override
                    public void onSuccess(Result data) {
                        hideProgress();
                        if (data.isSuccess) {
                            reload();
                        } else {
                            handleError(data.errorCodes);
                        }
                    }
                });
    }

    /**
     * Fetches fresh profile data and saves it, since displayData reads only from storage.
     */
    private void reload() {
        showProgress();

        ApiClient.getService().getProfileInfo()
                .enqueue(new Callback<ProfileModel>() {
                    @Override
                    public void onSuccess(ProfileModel data) {
                        // Saving must come before the restart, because the new instance reads the
                        // profile from storage in onCreate.
                        data.saveInStorage();

                        // Starting a new instance and finishing this one reruns onCreate and
                        // displayData. Progress is not hidden here because this instance is
                        // closing.
                        startActivity(new Intent(ProfileActivity.this, ProfileActivity.class));
                        finish();
                    }
                });
    }

    private void displayData() {
        // Both models come from storage; no network call is made here.
        ProfileModel profileModel = new ProfileModel().restoreFromStorage();
        AccountModel accountModel = new AccountModel().restoreFromStorage();

        // With no stored profile, every field keeps its layout default.
        if (profileModel == null ) {
            return;
        }

        ((SaTextWithHint) findViewById(R.id.profile_btn_email)).setText(profileModel.userEmail);
        ((SaTextWithHint) findViewById(R.id.profile_btn_password)).setText("********");
        ((SaTextWithHint) findViewById(R.id.profile_btn_phone)).setText(profileModel.mobileNumber);

        ((SaTextWithHint) findViewById(R.id.profile_val_bday))
                .setText(Convertor.toDateLocalized(
                        getApplicationContext(),
                        accountModel.birthDate));

        ((SaTextWithHint) findViewById(R.id.profile_val_name)).setText(profileModel.firstname + " " +profileModel.lastname);
        ((SaTextWithHint) findViewById(R.id.profile_val_pid)).setText(profileModel.customerNo);
    }

}
