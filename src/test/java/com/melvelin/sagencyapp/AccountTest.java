/*
 * Robolectric tests that walk the account flows end to end: sign-in with one SMS code or with two
 * codes, registration, password recovery and expiry, profile changes, logout, and a key the server
 * no longer accepts. Each test drives the real activities and dialogs and reads codes from the
 * test server's outbox through the AccountSteps helpers. It then checks the next started activity
 * and what AccountModel and ProfileModel restore from storage. Dialogs are found by their fragment
 * tags, so renaming a tag breaks the lookup.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eralp.circleprogressview.CircleProgressView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.LoginActivity;
import com.melvelin.sagencyapp.activities.PasswordRecoveryActivity;
import com.melvelin.sagencyapp.activities.ProfileActivity;
import com.melvelin.sagencyapp.activities.RegistrationActivity;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.fragments.AuthCodeAndEmailDialog;
import com.melvelin.sagencyapp.fragments.AuthCodeDialog;
import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.ProfileModel;
import com.melvelin.sagencyapp.views.SaEditWithHint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AccountSteps {

    @Test
    public void logInWithTheSmsCodeOpensHomeWithTheProfile() {
        LoginActivity login = logInUpToCode(EMAIL, PASSWORD);
        // Entering the latest code in the plain code dialog completes sign-in, and HomeActivity
        // must then show the points ring for the stored profile.
        approve(dialog(login, "authcode"), R.id.auth_code_dialog_code, lastCode());

        HomeActivity home = next(login, HomeActivity.class);
        ProfileModel profile = new ProfileModel().restoreFromStorage();
        assertNotNull(profile);
        assertEquals(EMAIL, profile.userEmail);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_quick_action_points_container).getVisibility());
        // Delta 0: the ring's progress must equal the stored score cast to float, with no
        // rounding.
        assertEquals((float) profile.score,
                ((CircleProgressView) home.findViewById(R.id.home_quick_action_points)).getProgress(), 0);
    }

    @Test
    public void theLauncherShowsTheFormAndAStoredAccountOpensHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The launcher entry is read through the package manager, so the test fails if another
        // activity becomes the launch target.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity form = start(launch, LoginActivity.class);
        assertTrue(form.findViewById(R.id.login_imp_email).isShown());

        logIn(EMAIL, PASSWORD);
        LoginActivity again = start(launch, LoginActivity.class);
        // Null rather than hidden: with a stored account, the form's view is not in the activity's
        // hierarchy at all.
        assertNull(again.findViewById(R.id.login_imp_email));
        next(again, HomeActivity.class);
    }

    @Test
    public void aWrongPasswordOrAnUnknownEmailShowsOnItsField() {
        LoginActivity login = start(LoginActivity.class);
        TextView email = login.findViewById(R.id.login_imp_email), password = login.findViewById(R.id.login_imp_password);
        type(email, EMAIL);
        type(password, "Passw0rd2");
        click(login, R.id.login_btn_authorize);
        // The answer arrives asynchronously, so the test idles until the error appears; a wrong
        // password marks only the password field.
        idleUntil(() -> password.getError() != null);
        assertEquals(string(R.string.error_pwd_invalid), error(password));
        assertNull(email.getError());

        // The password field keeps its wrong value. An unknown e-mail is reported on the e-mail
        // field, and no dialog tagged authcode is opened.
        type(email, "nobody@example.ge");
        click(login, R.id.login_btn_authorize);
        idleUntil(() -> email.getError() != null);
        assertEquals(string(R.string.error_user_mail_not_registered), error(email));
        assertNull(login.getFragmentManager().findFragmentByTag("authcode"));
    }

    // The SMS code also reaches the activation dialog
    @Test
    public void anAccountNeverActivatedIsOfferedTheCodesAgainRefusesAWrongEmailCodeAndLandsOnHome() {
        // This account is not yet activated, so login opens the two-code dialog tagged
        // authcodeDialgue rather than authcode.
        LoginActivity login = logInUpToCode(NINO, NINO_PASSWORD);
        AuthCodeAndEmailDialog codes = dialog(login, "authcodeDialgue");
        Dialog alert = codes.getDialog();
        Integer first = codes.getAuthCodeId();
        int sent = server.outbox.size();
        alert.findViewById(R.id.auth_code_dialog_code_resend).performClick();
        // Resending adds two messages to the outbox and gives the dialog a new code id. Waiting
        // for both keeps the later codeSentTo from reading the old code.
        idleUntil(() -> server.outbox.size() == sent + 2 && !codes.getAuthCodeId().equals(first));
        String second = codeSentTo(NINO_MOBILE);

        // Still one receiver after the resend, so resending must not register another.
        assertEquals(1, smsReceivers());
        // The message must carry the code that the resend just produced, and the field must then
        // hold exactly that code.
        smsArrives("<#> Your code is " + second + ". FA+9qCX9VSu", SmsRetriever.SEND_PERMISSION);
        assertEquals(second, ((SaEditWithHint) alert.findViewById(R.id.auth_code_dialog_code_sms)).getText());
        ((SaEditWithHint) alert.findViewById(R.id.auth_code_dialog_code_email)).setText("0");
        // The SMS code is right but the e-mail code 0 is wrong. The e-mail-code error appears and
        // activation does not happen, as the next login proves by reopening the same dialog.
        approve(codes, 0, null);
        assertEquals(string(R.string.error_emailcodeinvalid), messageOf(alert()));

        // Both codes right: the account is activated.
        LoginActivity again = logInUpToCode(NINO, NINO_PASSWORD);
        AuthCodeAndEmailDialog right = dialog(again, "authcodeDialgue");
        ((SaEditWithHint) right.getDialog().findViewById(R.id.auth_code_dialog_code_sms)).setText(codeSentTo(NINO_MOBILE));
        ((SaEditWithHint) right.getDialog().findViewById(R.id.auth_code_dialog_code_email)).setText(codeSentTo(NINO));
        approve(right, 0, null);
        next(again, HomeActivity.class);
        assertEquals(NINO, new ProfileModel().restoreFromStorage().userEmail);
    }

    @Test
    public void aNewAccountIsRegisteredActivatedAndLandsOnHome() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_btn_register);
        RegistrationActivity form = next(login, RegistrationActivity.class);
        int accounts = server.accounts.size();
        // Submitting the empty form must fail locally on e-mail, birthday and terms, and the
        // unchanged account count shows nothing was created.
        click(form, R.id.registration_btn_done);
        assertEquals(string(R.string.valid_email), error(form.findViewById(R.id.registration_inp_email)));
        assertEquals(string(R.string.valid_date), error(form.findViewById(R.id.registration_inp_bday)));
        assertEquals(string(R.string.valid_terms_need_to_be), error(form.findViewById(R.id.registration_inp_agree_toggle)));
        assertEquals(accounts, server.accounts.size());

        type(form.findViewById(R.id.registration_inp_email), "luka@example.ge");
        type(form.findViewById(R.id.registration_inp_pid), "01005023456");
        type(form.findViewById(R.id.registration_inp_mobile), "577112233");
        type(form.findViewById(R.id.registration_inp_password), "Luka2025x");
        type(form.findViewById(R.id.registration_inp_password_repeat), "Luka2025x");
        click(form, R.id.registration_inp_bday);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("datepicker")).getDialog();
        // DatePicker months count from 0, so 4 is May and the picked date is 17 May 1990.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(form, R.id.registration_inp_agree_toggle);
        click(form, R.id.registration_btn_done);

        AuthCodeAndEmailDialog codes = dialog(form, "authcodeDialgue");
        ((SaEditWithHint) codes.getDialog().findViewById(R.id.auth_code_dialog_code_sms)).setText(codeSentTo("577112233"));
        ((SaEditWithHint) codes.getDialog().findViewById(R.id.auth_code_dialog_code_email)).setText(codeSentTo("luka@example.ge"));
        approve(codes, 0, null);
        idleUntil(form::isFinishing);
        // The registration screen finishes with a result that Robolectric does not deliver by
        // itself, so the test hands its result code to LoginActivity, which then opens home.
        shadowOf(login).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);

        next(login, HomeActivity.class);
        assertEquals("luka@example.ge", new ProfileModel().restoreFromStorage().userEmail);
    }

    // The recovered password has expired, so login asks for a new one
    @Test
    public void aRecoveredPasswordLogsInThroughANewPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_btn_reset_password);
        PasswordRecoveryActivity recovery = next(login, PasswordRecoveryActivity.class);
        TextView email = recovery.findViewById(R.id.pwd_rec_inp);
        // This address lacks the final dot and two or more letters that the EMAIL rule requires,
        // so the field shows valid_email.
        type(email, "giorgi@example");
        click(recovery, R.id.pwd_rec_btn_submit);
        assertEquals(string(R.string.valid_email), error(email));

        type(email, "nobody@example.ge");
        click(recovery, R.id.pwd_rec_btn_submit);
        Dialog unknown = alert();
        assertEquals(string(R.string.error_user_mail_not_registered), messageOf(unknown));
        unknown.dismiss();

        type(email, EMAIL);
        click(recovery, R.id.pwd_rec_btn_submit);
        AlertDialog sent = (AlertDialog) alert();
        assertEquals(string(R.string.pwd_rec_password_sent), messageOf(sent));
        // The neutral button closes the notice and finishes the recovery screen.
        sent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleUntil(recovery::isFinishing);

        // The mailed code serves as the password. After the SMS code, newPassDialog appears, and
        // only its accepted new password leads to home.
        LoginActivity again = logInUpToCode(EMAIL, codeSentTo(EMAIL));
        approve(dialog(again, "authcode"), R.id.auth_code_dialog_code, lastCode());
        android.app.DialogFragment newPassword = dialog(again, "newPassDialog");
        type(newPassword.getDialog().findViewById(R.id.inp_pwd_new), "Kutaisi2026");
        approve(newPassword, R.id.inp_pwd_new_rpt, "Kutaisi2026");
        next(again, HomeActivity.class);
        // The server must now store the new password for some account.
        assertTrue(server.accounts.values().stream().anyMatch(a -> a.password.equals("Kutaisi2026")));
    }

    // An expired password, when the server refuses the new one
    @Test
    public void aRefusedNewPasswordIsShownAndOpensNoHome() {
        // Every account's password is expired, so an ordinary login also reaches the new-password
        // dialog.
        server.accounts.values().forEach(a -> a.passwordExpired = true);
        LoginActivity login = logInUpToCode(EMAIL, PASSWORD);
        approve(dialog(login, "authcode"), R.id.auth_code_dialog_code, lastCode());
        android.app.DialogFragment newPassword = dialog(login, "newPassDialog");
        freshServer(); // the server no longer knows the session
        type(newPassword.getDialog().findViewById(R.id.inp_pwd_new), "Kutaisi2026");
        approve(newPassword, R.id.inp_pwd_new_rpt, "Kutaisi2026");
        // With the session gone, the change is refused. The app must show the auth error, keep no
        // stored account and start no activity.
        assertEquals(string(R.string.error_auth_invalid), messageOf(alert()));
        assertNull(new AccountModel().restoreFromStorage());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void theProfileShowsTheStoredProfile() {
        ProfileActivity profile = openProfile(logIn(EMAIL, PASSWORD));
        assertEquals("Giorgi Beridze", text(profile, R.id.profile_val_name));
        assertEquals("01001012345", text(profile, R.id.profile_val_pid));
        // Only the end of the birthday text is checked, so the day part's format is left open; the
        // month is spelled out.
        assertTrue(text(profile, R.id.profile_val_bday).endsWith("April, 1985"));
        assertEquals(EMAIL, text(profile, R.id.profile_btn_email));
        assertEquals("555123456", text(profile, R.id.profile_btn_phone));
        // The password button shows eight asterisks, not the password.
        assertEquals("********", text(profile, R.id.profile_btn_password));
    }

    @Test
    public void aChangedPasswordLogsIn() {
        ProfileActivity profile = openProfile(logIn(EMAIL, PASSWORD));
        click(profile, R.id.profile_btn_password);
        android.app.DialogFragment change = dialog(profile, "changePassword");
        type(change.getDialog().findViewById(R.id.inp_pwd_new), "Batumi2026");
        type(change.getDialog().findViewById(R.id.inp_pwd_new_rpt), "Batumi2026");
        // A wrong old password is refused with error_pwd_invalid in an alert, and the change
        // dialog must be opened again from the profile.
        approve(change, R.id.inp_pwd_old, "Passw0rd2");
        Dialog wrong = alert();
        assertEquals(string(R.string.error_pwd_invalid), messageOf(wrong));
        wrong.dismiss();

        click(profile, R.id.profile_btn_password);
        change = dialog(profile, "changePassword");
        type(change.getDialog().findViewById(R.id.inp_pwd_new), "Batumi2026");
        type(change.getDialog().findViewById(R.id.inp_pwd_new_rpt), "Batumi2026");
        approve(change, R.id.inp_pwd_old, PASSWORD);
        assertEquals(string(R.string.profile_password_changed), messageOf(alert()));

        SAgencyApplication.clearUserInfo();
        // Clearing the stored user and signing in with the new password proves the server accepted
        // the change.
        logIn(EMAIL, "Batumi2026");
    }

    // The phone dialog closes before the code step
    @Test
    public void aChangedPhoneShowsAfterTheReload() {
        ProfileActivity profile = openProfile(logIn(EMAIL, PASSWORD));
        click(profile, R.id.profile_btn_phone);
        android.app.DialogFragment phone = dialog(profile, "changePhone");
        approve(phone, R.id.inp_phone, "577000111");
        AuthCodeDialog code = dialog(profile, "authcode");
        assertFalse(phone.getDialog() != null && phone.getDialog().isShowing());
        approve(code, R.id.auth_code_dialog_code, codeSentTo("577000111"));

        // Once the code is accepted, the profile reopens itself, and the new screen must show the
        // changed number.
        ProfileActivity reloaded = next(profile, ProfileActivity.class);
        assertEquals("577000111", text(reloaded, R.id.profile_btn_phone));
    }

    // The e-mail code dialog does not listen to SMS
    @Test
    public void aChangedEmailShowsAfterTheReload() {
        ProfileActivity profile = openProfile(logIn(EMAIL, PASSWORD));
        click(profile, R.id.profile_btn_email);
        approve(dialog(profile, "changeEmail"), R.id.inp_email, "giorgi.b@example.ge");
        AuthCodeDialog code = dialog(profile, "authcode");
        TextView field = code.getDialog().findViewById(R.id.auth_code_dialog_code);
        smsArrives("<#> Your code is 1234. FA+9qCX9VSu", SmsRetriever.SEND_PERMISSION);
        assertEquals("", field.getText().toString());
        // Only the code mailed to the new address confirms the change.
        approve(code, R.id.auth_code_dialog_code, codeSentTo("giorgi.b@example.ge"));

        ProfileActivity reloaded = next(profile, ProfileActivity.class);
        assertEquals("giorgi.b@example.ge", text(reloaded, R.id.profile_btn_email));
    }

    @Test
    public void logOutAndA401ReturnToTheFormAndForgetTheAccount() {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        click(home, R.id.menu_button_log_out);
        LoginActivity form = next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertNull(new AccountModel().restoreFromStorage());
        assertTrue(form.findViewById(R.id.login_imp_email).isShown());

        logIn(EMAIL, PASSWORD);
        // The stored key is now rejected, so the first request from home fails. Home must then
        // finish, the stored account be erased and LoginActivity start again.
        freshServer(); // the server no longer knows the app's key
        LoginActivity restart = start(LoginActivity.class);
        HomeActivity stale = next(restart, HomeActivity.class);
        idleUntil(stale::isFinishing);
        assertNull(new AccountModel().restoreFromStorage());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeSmsFillsTheLoginCodeDialog() {
        LoginActivity login = logInUpToCode(EMAIL, PASSWORD);
        AuthCodeDialog dialog = dialog(login, "authcode");
        TextView field = dialog.getDialog().findViewById(R.id.auth_code_dialog_code);
        // A broadcast sent without SEND_PERMISSION must be ignored: the field stays empty and the
        // one receiver stays registered.
        smsArrives("<#> Your code is " + lastCode() + ". FA+9qCX9VSu", null);
        assertEquals("", field.getText().toString());
        assertEquals(1, smsReceivers());
        // The same text sent with SEND_PERMISSION fills the field with the code.
        smsArrives("<#> Your code is " + lastCode() + ". FA+9qCX9VSu", SmsRetriever.SEND_PERMISSION);
        assertEquals(lastCode(), field.getText().toString());
        // The field is already filled from the SMS, so approving needs no typed code.
        approve(dialog, 0, null);
        next(login, HomeActivity.class);
    }
}
