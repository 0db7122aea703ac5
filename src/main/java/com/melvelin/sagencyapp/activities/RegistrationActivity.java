/*
 * Collects new-account details in annotated fields checked by a Validator, posts a registration
 * request, then shows a dialog for the SMS and email codes and confirms them. The @Valid
 * annotations give each field a pattern or tick requirement and an error message.
 * mValidator.attach must run after the fields are bound, and validate gates submission. After a
 * successful confirmation the returned account is stored and the activity finishes with RESULT_OK,
 * so a caller that started it for a result sees completion.
 */
package com.melvelin.sagencyapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.fragments.AuthCodeAndEmailDialog;
import com.melvelin.sagencyapp.fragments.DatePickerFragment;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.misc.validation.Validator;
import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.ActiveAuthCodeModel;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.model.object.InstallationId;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.RegisterModel;
import com.melvelin.sagencyapp.model.object.Result;
import com.melvelin.sagencyapp.views.SaCheckBox;
import com.melvelin.sagencyapp.views.SaDateField;
import com.melvelin.sagencyapp.views.SaEditText;

public class RegistrationActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Public request code for callers that start this activity for a result.
	 */
	public final static int REGISTER_USER_CODE = 12344;

	/**
	 * realTimeMonitoring is set on the text fields, but not on the date field or the agree
	 * checkbox.
	 */
	@Valid(pattern = Patterns.EMAIL, message = R.string.valid_email, realTimeMonitoring = true)
	private SaEditText mInpEmail;

	@Valid(message = R.string.valid_date)
	private SaDateField mInpBday;

	@Valid(pattern = Patterns.PID, message = R.string.valid_pid, realTimeMonitoring = true)
	private SaEditText mInpPid;

	@Valid(pattern = Patterns.PHONE, message = R.string.valid_mobile, realTimeMonitoring = true)
	private SaEditText mInpMobilePhone;

	@Valid(pattern = Patterns.PASSWORD, message = R.string.valid_password, realTimeMonitoring = true)
	private SaEditText mInpPassword;

	/**
	 * Both password fields use the same pattern; whether they match is checked separately in
	 * validateAndSubmit.
	 */
	@Valid(pattern = Patterns.PASSWORD, message = R.string.valid_password, realTimeMonitoring = true)
	private SaEditText mInpPasswordRepeat;

	@Valid(message = R.string.valid_terms_need_to_be, ticked = true)
	private SaCheckBox mBtnAgree;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInpEmail = findViewById(R.id.registration_inp_email);
		mInpPid = findViewById(R.id.registration_inp_pid);
		mInpMobilePhone = findViewById(R.id.registration_inp_mobile);
		mInpBday = findViewById(R.id.registration_inp_bday);
		mInpPassword = findViewById(R.id.registration_inp_password);
		mInpPasswordRepeat = findViewById(R.id.registration_inp_password_repeat);
		mBtnAgree = findViewById(R.id.registration_inp_agree_toggle);

		// Called only after every annotated field has been assigned from the layout; before that
		// they are null.
		mValidator.attach(this);

		// The date picker uses the support fragment manager, while the dialogs below use
		// getFragmentManager.
		DatePickerFragment.attach(mInpBday, getSupportFragmentManager());

		findViewById(R.id.registration_btn_done).setOnClickListener(this);
		findViewById(R.id.registration_btn_terms).setOnClickListener(this);
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.login_register;
	}

	@Override
	protected int getView() {
		return R.layout.activity_registration;
	}

	@Override
	protected boolean supportsBackAction() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_btn_done:
			validateAndSubmit();
			break;
		case R.id.registration_btn_terms:
			showTerms();
			break;
		}
	}

    private void showTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The terms page loads in a WebView inside a plain AlertDialog whose only button dismisses
        // it.
        WebView webView = new WebView(this);
        webView.loadUrl("https://www.portal.example/account/useragreement");
        builder.setView(webView);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

	/**
	 * A field initializer, so the Validator exists before onCreate calls attach.
	 */
	Validator mValidator = new Validator();


	private void validateAndSubmit() {

		if (!mValidator.validate()) {
			return;
		}

		// Compared as strings only after both fields pass the pattern. On a mismatch both fields
		// get the same error and nothing is sent.
		if (!mInpPassword.getText().toString().equals(mInpPasswordRepeat.getText().toString())) {

			mInpPassword.setError(getString(R.string.valid_password_match));
			mInpPasswordRepeat.setError(getString(R.string.valid_password_match));
			return;
		}


		submit();
	}

	private void submit() {
		showProgress();

		RegisterModel model = new RegisterModel();
		model.email = mInpEmail.getText().toString();
		model.mobileNumber = mInpMobilePhone.getText().toString();
		model.customerNo = mInpPid.getText().toString();
		model.password = mInpPassword.getText().toString();
		model.instalationId = SAgencyApplication.installationId;
		// The birthday field's timestamp is converted with Convertor.timeStampToSeconds before
		// sending.
		model.birthdate = Convertor.timeStampToSeconds(mInpBday.getTimestamp());

		ApiClient.getService()
				.register(model)
				.enqueue(new Callback<Result>() {

					@Override
					public void onSuccess(Result data) {
						hideProgress();
						if (data.isSuccess) {

							// The Result is saved before the code dialog opens.
							data.saveInStorage();

							// authCodeId and userId from the response are handed to the dialog,
							// and authenticate later uses the id the dialog holds.
							showAuthCodeDialogue(data.authCodeId, data.userId);
						} else {
							handleError(data.errorCodes);
						}

					}
				});
	}

	private void showAuthCodeDialogue(final Integer authCodeId, Integer userId) {

		final AuthCodeAndEmailDialog authCodeAndEmailDialog = new AuthCodeAndEmailDialog();
		authCodeAndEmailDialog.setMessageId(R.string.registration_enter_email_and_mobile_codes2);
		authCodeAndEmailDialog.setListenToSms(true);
		authCodeAndEmailDialog.setResendEnabled(true);
		authCodeAndEmailDialog.setAuthCodeId(authCodeId);


		authCodeAndEmailDialog.setUserId(userId);
		authCodeAndEmailDialog.setmParentInterface(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both codes are sent. The id is read back from the dialog, so the value the dialog
				// holds at confirm time is used.
				authenticate(authCodeAndEmailDialog.getSmsCode(), authCodeAndEmailDialog.getEmailCode(), authCodeAndEmailDialog.getAuthCodeId());
				authCodeAndEmailDialog.dismiss();
			}
		});
		authCodeAndEmailDialog.setListenToSms(true);
		authCodeAndEmailDialog.show(getFragmentManager(), "authcodeDialgue");
	}

	private void authenticate(String smsCode, String emailCode, Integer authCodeId) {
		showProgress();

		ActiveAuthCodeModel model = new ActiveAuthCodeModel();
		model.mailCode = emailCode;
		model.mobileCode = smsCode;
		// The installation id comes from the stored InstallationId here, while submit sent
		// SAgencyApplication.installationId.
		model.instalationId = new InstallationId().restoreFromStorage().id;
		model.languageId = Language.Georgian;
		model.authCodeId = authCodeId;

		ApiClient.getService()
				.confirmAuthCodes(model)
				.enqueue(new Callback<AccountModel>() {

					@Override
					public void onSuccess(AccountModel data) {
						hideProgress();
						// This reply is checked by comparing errorCodes with ErrorCodes.Success,
						// not by an isSuccess flag as in submit.
						if (data.errorCodes == ErrorCodes.Success) {

							data.saveInStorage();

							// The result has no data Intent, so callers receive only the result
							// code.
							setResult(RESULT_OK);
							finish();

						} else {
							handleError(data.errorCodes);
						}
					}
				});
	}
}
