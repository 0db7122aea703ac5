/*
 * Tests the input and storage rules behind the account screens. Registration fields and profile
 * change dialogs are fed values, and their error text is compared with each rule's message string;
 * the dialog test also compares the server's outbox size before and after, to show that nothing
 * rejected was sent. The SMS test drives ValidationCodeHandler through a captured array. The
 * signing test makes calls through ApiClient's service after a log-in, and the last test reads the
 * stored JSON and models back, both after log-in and after the user info is cleared.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.TextView;

import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.LoginActivity;
import com.melvelin.sagencyapp.activities.ProfileActivity;
import com.melvelin.sagencyapp.activities.RegistrationActivity;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.ApiInterface;
import com.melvelin.sagencyapp.client.SAInterceptor;
import com.melvelin.sagencyapp.misc.sms.ValidationCodeHandler;
import com.melvelin.sagencyapp.model.Storable;
import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.ChangeEmailModel;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.model.object.InstallationId;
import com.melvelin.sagencyapp.model.object.ProfileModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The rules the account jobs rest on. */
public class RulesTest extends AccountSteps {

    /** Registration checks each field against its pattern when the field is left. */
    @Test
    public void registrationFieldsCheckTheirPatternWhenLeft() {
        RegistrationActivity form = start(RegistrationActivity.class);
        TextView other = form.findViewById(R.id.registration_inp_password_repeat);
        // Each row holds a field id, the id of its error message, one value the rule accepts and
        // then three it rejects; for example, the password row accepts "abc123" and rejects five
        // characters, letters only and digits only.
        Object[][] cases = {
                {R.id.registration_inp_email, R.string.valid_email, "luka.b-1@mail.example.ge", "luka@example", "luka @example.ge", "luka@example.g"},
                {R.id.registration_inp_pid, R.string.valid_pid, "01005023456", "0100502345", "010050234567", "0100502345a"},
                {R.id.registration_inp_mobile, R.string.valid_mobile, "577112233", "477112233", "57711223", "5771122334"},
                {R.id.registration_inp_password, R.string.valid_password, "abc123", "abc12", "lukalukaluka", "123456789"},
        };
        for (Object[] c : cases) {
            TextView field = form.findViewById((int) c[0]);
            for (int i = 2; i < c.length; i++) {
                field.requestFocus();
                type(field, (String) c[i]);
                // Moving focus to the repeat-password field is what makes the edited field lose
                // focus and check itself.
                other.requestFocus();
                // Index 2 is the accepted value and must leave no error; indices 3 to 5 must show
                // the row's message.
                assertEquals((String) c[i], i == 2 ? null : string((int) c[1]), error(field));
            }
        }
    }

    /** The change dialogs keep a value their rule rejects, show the rule's message, and send nothing. */
    @Test
    public void changeDialogsKeepRejectedValuesAndSendNothing() {
        ProfileActivity profile = start(ProfileActivity.class);
        // Taken before any dialog is used, so the equality at the end shows that none of the
        // rejected changes reached the server.
        int sent = server.outbox.size();

        click(profile, R.id.profile_btn_phone);
        DialogFragment phone = dialog(profile, "changePhone");
        // Eight digits, one short of the nine the registration case accepts.
        approve(phone, R.id.inp_phone, "55512345");
        assertEquals(string(R.string.valid_mobile), error(phone.getDialog().findViewById(R.id.inp_phone)));
        assertTrue(phone.getDialog().isShowing());
        phone.dismiss();

        click(profile, R.id.profile_btn_email);
        DialogFragment email = dialog(profile, "changeEmail");
        approve(email, R.id.inp_email, "giorgi@example");
        assertEquals(string(R.string.valid_email), error(email.getDialog().findViewById(R.id.inp_email)));
        assertTrue(email.getDialog().isShowing());
        email.dismiss();

        click(profile, R.id.profile_btn_password);
        DialogFragment password = dialog(profile, "changePassword");
        TextView newPassword = password.getDialog().findViewById(R.id.inp_pwd_new);
        TextView repeat = password.getDialog().findViewById(R.id.inp_pwd_new_rpt);
        type(newPassword, "Batumi2026");
        type(repeat, "Batumi2027");
        approve(password, R.id.inp_pwd_old, "short");
        assertEquals(string(R.string.valid_password), error(password.getDialog().findViewById(R.id.inp_pwd_old)));
        // The old password is checked first: while it is too short, no mismatch is shown on the
        // new one.
        assertNull(error(newPassword));
        approve(password, R.id.inp_pwd_old, PASSWORD);
        // With a valid old password, the new and repeated values differ in their last digit, so
        // both fields show the mismatch message.
        assertEquals(string(R.string.valid_password_match), error(newPassword));
        assertEquals(string(R.string.valid_password_match), error(repeat));
        assertTrue(password.getDialog().isShowing());

        assertEquals(sent, server.outbox.size());
        // The rejected changes leave no stored account and keep the profile screen open.
        assertTrue(new AccountModel().restoreFromStorage() == null && !profile.isFinishing());
    }

    @Test
    public void theSmsCodeIsFourDigitsAfterASpaceAndBeforeASpaceOrPeriod() {
        // A one-element array, because the anonymous handler can write to a captured local only
        // through an object it holds.
        String[] delivered = new String[1];
        ValidationCodeHandler handler = new ValidationCodeHandler() {
            @Override
            public void deliver(String code) {
                delivered[0] = code;
            }
        };
        String[][] cases = {
                {"<#> Your code is 4821. FA+9qCX9VSu", "4821"},
                {"Code 4821 is valid for 5 minutes", "4821"},
                {"Call 555 123456 or use code 0071.", "0071"},
                {"Your code is 4821", null},
                {"Code:4821.", null},
                {"Code 48213 ", null},
        };
        for (String[] c : cases) {
            handler.consume(c[0]);
            // delivered[0] is not cleared between rows, so the null rows pass only when consume
            // reports null for a message without a code. For example, "Your code is 4821" has no
            // space or period after the digits, "Code:4821." has no space before them, and "48213"
            // has five digits; in "Call 555 123456 or use code 0071." only 0071 is four digits
            // between a space and a period.
            assertEquals(c[0], c[1], delivered[0]);
        }
    }

    /** The server checks SAInterceptor's X-Token the way the app signs it: URL, query and body. */
    @Test
    public void callsSignedWithTheStoredKeyAnswerAndATamperedKeyLogsOut() throws IOException {
        logIn(EMAIL, PASSWORD);
        SAInterceptor.clear();
        new ProfileModel().removeFromStorage();
        // With the interceptor cleared and the stored profile removed, the login screen is still
        // expected to go on to Home from the stored account.
        next(start(LoginActivity.class), HomeActivity.class);

        ApiInterface api = ApiClient.getService();
        ChangeEmailModel same = new ChangeEmailModel();
        same.email = EMAIL;
        same.sessionId = new AccountModel().restoreFromStorage().sessionId;
        // Sending the current e-mail back as the new one is answered with SameContact, so the
        // signed request with a body was accepted and handled.
        assertEquals(ErrorCodes.SameContact, api.emailChange(same).execute().body().errorCodes);
        // A second call, with plain string arguments, expected to be answered with HTTP 200.
        assertEquals(200, api.CheckRenewalNumberPrice("GE 01+", "AAB1234567").execute().code());

        AccountModel tampered = new AccountModel().restoreFromStorage();
        // Only the first character of the stored key is replaced, and the account is saved again
        // so that the next signed call uses it.
        tampered.appKey = "X" + tampered.appKey.substring(1);
        tampered.saveInStorage();
        SAInterceptor.clear();
        new ProfileModel().removeFromStorage();
        start(LoginActivity.class);
        // The expected answer to a call signed with the changed key is that the stored account is
        // removed and the login screen is started next.
        idleUntil(() -> new AccountModel().restoreFromStorage() == null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** What the log-in stores comes back unchanged; forgetting the account keeps the last e-mail and the installation. */
    @Test
    public void storedModelsRoundTripThroughTheApplication() {
        logIn(EMAIL, PASSWORD);
        String json = SAgencyApplication.getSharedData(AccountModel.class.getName());
        AccountModel account = new AccountModel().restoreFromStorage();
        // Serialising the restored model with the same Gson gives back the stored string, so
        // nothing is lost or changed on the way back.
        assertEquals(json, Storable.gson.toJson(account));
        assertEquals(ErrorCodes.Success, account.errorCodes);
        assertEquals(Integer.valueOf(482112000), account.birthDate);
        assertNull(account.passwordExpireDate);
        String installation = SAgencyApplication.installationId;
        assertEquals(installation, new InstallationId().restoreFromStorage().id);

        SAgencyApplication.clearUserInfo();
        assertNull(new AccountModel().restoreFromStorage());
        assertNull(new ProfileModel().restoreFromStorage());
        LoginActivity form = start(LoginActivity.class);
        assertEquals(EMAIL, ((TextView) form.findViewById(R.id.login_imp_email)).getText().toString());
        RuntimeEnvironment.getApplication().onCreate();
        // Running the application's onCreate again keeps the same installation id, the one stored
        // under InstallationId.
        assertEquals(installation, SAgencyApplication.installationId);
    }
}
