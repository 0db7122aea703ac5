/*
 * Fills in the application forms of the online services under Robolectric against the API server
 * and checks what reaches it. Each test logs in, opens the services menu from the home screen,
 * taps the form's row, waits for its spinners to be filled, then picks choices by their shown
 * labels and waits for the price the server quotes. Submitting leads either to a payment page,
 * whose intent is matched against the server's new transaction and application, or, for a free
 * form, to a success dialog. Input the form refuses must leave the server's application list
 * unchanged and start no screen.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.activities.WebViewActivity;
import com.melvelin.sagencyapp.activities.forms.AuthenticityDriversLicenseActivity;
import com.melvelin.sagencyapp.activities.forms.AutoLegalStatusActivity;
import com.melvelin.sagencyapp.activities.forms.BorderCrossingActivity;
import com.melvelin.sagencyapp.activities.forms.ConvictionActivity;
import com.melvelin.sagencyapp.activities.forms.DriverLicenseLostActivity;
import com.melvelin.sagencyapp.activities.forms.PersonLostActivity;
import com.melvelin.sagencyapp.activities.forms.WeaponLegalStatusActivity;
import com.melvelin.sagencyapp.activities.lists.ApplicationsListActivity;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;
import com.melvelin.sagencyapp.views.MenuItem;
import com.melvelin.sagencyapp.views.SaTextWithHint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import stubs.server.ApiServer;

/** The application forms, each opened from online services after logging in. */
public class FormsTest extends AppTest {
    /**
     * The bank page that submitAndPay expects in the payment response, on the port AppTest starts
     * the server on.
     */
    private static final String PAY_URL = "http://127.0.0.1:8089/payment/pay";

    /**
     * Each call logs in afresh through the code dialog, then opens the services menu through the
     * home screen's quick action.
     */
    private static MenuActivity onlineServices() {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        click(home, R.id.home_quick_action_services);
        return next(home, MenuActivity.class);
    }

    private static <T extends Activity> T tap(MenuActivity menu, MenuItem item, Class<T> form) {
        RecyclerView list = menu.findViewById(R.id.menu_recycler_view);
        // Rows are scrolled to one by one because a RecyclerView only has view holders for rows
        // that are laid out, and findViewHolderForAdapterPosition returns null for the rest.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView row = (TextView) list.findViewHolderForAdapterPosition(i).itemView;
            // Rows are matched by their title text in the current locale, not by their position.
            if (row.getText().toString().equals(menu.getString(item.title))) {
                row.performClick();
                return next(menu, form);
            }
        }
        // Throwing rather than returning null makes a missing item fail the test with the title it
        // looked for.
        throw new AssertionError("no menu item " + menu.getString(item.title));
    }

    /** Opens the form and waits until its spinners are filled from the server. */
    private static <T extends Activity> T open(MenuItem item, Class<T> form) {
        T screen = tap(onlineServices(), item, form);
        // open returns only after the content frame becomes visible, so pick can find the server's
        // choices at once.
        idleUntil(() -> screen.findViewById(R.id.abs_content_frame).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String label(Activity a, Object item) {
        SpinnableItem s = (SpinnableItem) item;
        // Placeholder rows show the spinner's prompt; other rows show a string resource when
        // getListLabelRes is non-zero and otherwise their own text, so a label compared here is
        // the text the user reads.
        if (s.isPlaceHolder()) return a.getString(s.getSpinnerLabelRes());
        return s.getListLabelRes() != 0 ? a.getString(s.getListLabelRes()) : s.getListLabel();
    }

    private static void pick(Activity a, int spinner, String label) {
        Spinner s = a.findViewById(spinner);
        // The first item whose label matches is selected; a choice missing from the list fails the
        // test with its label.
        for (int i = 0; i < s.getCount(); i++) {
            if (label(a, s.getItemAtPosition(i)).equals(label)) {
                s.setSelection(i);
                // Idling after the selection lets the form's item-selected handling run, which in
                // these tests shows or hides fields and asks for a new price.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + label);
    }

    private static void seePrice(Activity a, String price) {
        TextView view = a.findViewById(R.id.from_price);
        try {
            // idleUntil fails with an AssertionError after 15 seconds; catching it and asserting
            // again makes the failure report the expected and the shown price instead of a bare
            // timeout.
            idleUntil(() -> view.getVisibility() == View.VISIBLE && view.getText().toString().equals(price));
        } catch (AssertionError e) {
            assertEquals(price, view.getText().toString());
        }
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static CharSequence error(Activity a, int id) {
        // Returns the error set on the text view, or null when no error is set.
        return ((TextView) a.findViewById(id)).getError();
    }

    /** Submits and waits for the payment page; checks that it posts to the server's bank page. */
    private static ApiServer.Application submitAndPay(Activity form) {
        // The transaction count taken before the click lets the new transaction be found by index
        // and checks that exactly one was registered.
        int before = server.transactions.size();
        click(form, R.id.form_btn_submit);
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent intent = shadowOf(form).getNextStartedActivity();
        // Payment goes through WebViewActivity, which receives the server's
        // RegisterTransactionResponse as a serializable extra.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        RegisterTransactionResponse page = (RegisterTransactionResponse) intent.getSerializableExtra(WebViewActivity.DATA);
        assertEquals(before + 1, server.transactions.size());
        ApiServer.Transaction t = server.transactions.get(before);
        assertEquals(PAY_URL, page.transactionBankUrl);
        assertEquals(t.transactionId, page.transactionId);
        // The transaction points at its application by id; the matching application is returned
        // for the caller to check its type, amount and note.
        for (ApiServer.Application app : server.applications) if (app.id == t.applicationId) return app;
        throw new AssertionError("no application " + t.applicationId);
    }

    /** Submits input that the form's own checks refuse: nothing reaches the server. */
    private static void refused(Activity form) {
        // Only one looper pass follows the click, so this checks that the refusal happens in the
        // form itself, before any application is added or screen started.
        int before = server.applications.size();
        click(form, R.id.form_btn_submit);
        assertEquals(before, server.applications.size());
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    /** Waits for a message dialog other than the given one. */
    private static AlertDialog message(android.app.Dialog previous) {
        // Comparing with previous keeps a dialog shown earlier, even if it is still the latest,
        // from being taken for the new message; passing null accepts any showing AlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pickDate(FragmentActivity a, int field) {
        click(a, field);
        // Clicking the date field shows a support date picker fragment under the tag datepicker.
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datepicker");
        DatePickerDialog d = (DatePickerDialog) picker.getDialog();
        // Months are zero-based in DatePickerDialog, so month 4 is the fifth month of the year.
        d.updateDate(1990, 4, 17);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void licenceAuthenticityIsPricedSentPaidAndListed() {
        AuthenticityDriversLicenseActivity form = open(MenuItem.FORM_LICENSE_VALIDITY, AuthenticityDriversLicenseActivity.class);
        assertEquals(6, ((Spinner) form.findViewById(R.id.form_spn_rec_office)).getCount());
        pick(form, R.id.form_spn_prep_time, "5 working days");
        pick(form, R.id.form_spn_legalisation_type, "No legalization");
        seePrice(form, "Price: 35.00 GEL");
        pick(form, R.id.form_spn_receiver_type, "Myself");
        pick(form, R.id.form_spn_rec_office, "Batumi Public Service Hall");
        type(form.findViewById(R.id.form_inp_comment), "for the embassy");
        ApiServer.Application app = submitAndPay(form);
        assertEquals("3", app.type);
        assertEquals(35.0, app.amount, 0);
        assertEquals("for the embassy", app.note);

        // The server was reset before the test, so the first row of the applications list is the
        // application just paid for.
        ApplicationsListActivity list = start(ApplicationsListActivity.class);
        idleUntil(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() > 0);
        View row = ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(list.getString(R.string.request_application_DriverLicenseApp),
                ((SaTextWithHint) row.findViewById(R.id.application_type)).getValueView().getText().toString());
        // The order number shown is 100000 plus the server's application id, so id 1 shows 100001.
        assertEquals(String.valueOf(100000 + app.id),
                ((SaTextWithHint) row.findViewById(R.id.application_order_number)).getValueView().getText().toString());
    }

    @Test
    public void vehicleLegalStatusChecksThePlateAndTheHolder() {
        AutoLegalStatusActivity form = open(MenuItem.FORM_CAR_LEGAL, AutoLegalStatusActivity.class);
        // This form offers no legalisation choice, so that spinner is hidden from the start.
        assertEquals(View.GONE, visibility(form, R.id.form_spn_legalisation_type));
        pick(form, R.id.form_spn_prep_time, "Next working day");
        seePrice(form, "Price: 40.00 GEL");
        pick(form, R.id.form_spn_receiver_type, "Myself");
        pick(form, R.id.form_spn_rec_office, "Kutaisi Public Service Hall");
        // The dashed plate fails the form's own plate check, and nothing is sent.
        type(form.findViewById(R.id.form_auto_legal_status_gov_num), "AB-123");
        type(form.findViewById(R.id.form_auto_legal_status_holder_pid), "01001012345");
        refused(form);
        assertEquals(form.getString(R.string.valid_invalid_plate), error(form, R.id.form_auto_legal_status_gov_num));

        type(form.findViewById(R.id.form_auto_legal_status_gov_num), "TT404TT");
        type(form.findViewById(R.id.form_auto_legal_status_holder_pid), "01001099999");
        // A valid plate with an unknown holder passes the form's checks, and the server's refusal
        // comes back as a message dialog.
        click(form, R.id.form_btn_submit);
        assertEquals(form.getString(R.string.error_car_no_person_not_found), messageOf(message(null)));

        type(form.findViewById(R.id.form_auto_legal_status_holder_pid), "01001012345");
        ApiServer.Application app = submitAndPay(form);
        assertEquals("43", app.type);
        assertEquals("Vehicle TT404TT", app.note);
        // Choosing the next working day is recorded as one preparation day.
        assertEquals(1, app.prepDays);
    }

    @Test
    public void borderCrossingForAnotherPersonAsksForTheirNumberAndBirthDate() {
        BorderCrossingActivity form = open(MenuItem.FORM_CROSS_BORDER, BorderCrossingActivity.class);
        pick(form, R.id.form_spn_prep_time, "10 working days");
        pick(form, R.id.form_spn_legalisation_type, "No legalization");
        pick(form, R.id.form_spn_rec_office, "Tbilisi Public Service Hall");
        pick(form, R.id.form_spn_receiver_type, "Another person");
        assertEquals(View.VISIBLE, visibility(form, R.id.form_inp_rec_pid));
        // A three-digit number fails the personal number check, and the empty birth date is
        // flagged by the same submit.
        type(form.findViewById(R.id.form_inp_rec_pid), "123");
        refused(form);
        assertEquals(form.getString(R.string.valid_pid), error(form, R.id.form_inp_rec_pid));
        assertEquals(form.getString(R.string.valid_date), error(form, R.id.form_inp_rec_bday));

        type(form.findViewById(R.id.form_inp_rec_pid), "01001012345");
        pickDate(form, R.id.form_inp_rec_bday);
        ApiServer.Application app = submitAndPay(form);
        assertEquals("45", app.type);
        assertEquals(15.0, app.amount, 0);
    }

    @Test
    public void convictionWithLegalisationAndTranslationSendsCountryAndLanguage() {
        ConvictionActivity form = open(MenuItem.FORM_CONVICTION, ConvictionActivity.class);
        pick(form, R.id.form_spn_prep_time, "Next working day");
        // Adding apostille and translation reveals the country and language spinners that are
        // picked next.
        pick(form, R.id.form_spn_legalisation_type, "Apostille and translation");
        seePrice(form, "Price: 125.00 GEL");
        pick(form, R.id.form_spn_legalisation_county, "Italy");
        pick(form, R.id.form_spn_language, "German");
        pick(form, R.id.form_spn_receiver_type, "Myself");
        pick(form, R.id.form_spn_rec_office, "Zugdidi Public Service Hall");
        ApiServer.Application app = submitAndPay(form);
        assertEquals("41", app.type);
        assertEquals(125.0, app.amount, 0);
    }

    /** Records a spinner filled off the UI thread. */
    @Implements(Spinner.class)
    public static class ShadowUiSpinner extends ShadowAbsSpinner {
        /**
         * Volatile because setAdapter may run on a background thread while the test thread reads
         * the flag.
         */
        static volatile boolean filledOffUiThread;
        @RealObject
        Spinner real;

        @Implementation
        protected void setAdapter(SpinnerAdapter adapter) {
            // The or-assignment keeps the flag true once any call has come from a thread other
            // than the main looper's.
            filledOffUiThread |= Looper.myLooper() != Looper.getMainLooper();
            // The @Direct reflector calls Spinner's own setAdapter, bypassing this shadow method,
            // so the spinner is really filled and the shadow does not call itself again.
            reflector(SpinnerReflector.class, real).setAdapter(adapter);
        }

        @ForType(Spinner.class)
        interface SpinnerReflector {
            @Direct
            void setAdapter(SpinnerAdapter adapter);
        }
    }

    @Test
    @Config(shadows = ShadowUiSpinner.class)
    public void priceAndLegalisationRules() {
        // The flag is static and outlives a test, so it is cleared before the form opens.
        ShadowUiSpinner.filledOffUiThread = false;
        ConvictionActivity form = open(MenuItem.FORM_CONVICTION, ConvictionActivity.class);
        assertFalse("a spinner was filled off the UI thread", ShadowUiSpinner.filledOffUiThread);
        assertEquals(View.GONE, visibility(form, R.id.form_spn_legalisation_county));
        assertEquals(View.GONE, visibility(form, R.id.form_spn_language));

        // an empty required choice shows its message and nothing is sent
        refused(form);
        // The refusal marks the empty preparation-time spinner by setting the error on its
        // selected view.
        assertEquals(form.getString(R.string.valid_invalid_value),
                ((TextView) ((Spinner) form.findViewById(R.id.form_spn_prep_time)).getSelectedView()).getError());

        // no price until both the legalisation type and the time are chosen
        pick(form, R.id.form_spn_legalisation_type, "Apostille");
        assertEquals(View.GONE, visibility(form, R.id.from_price));
        assertEquals(View.VISIBLE, visibility(form, R.id.form_spn_legalisation_county));
        assertEquals(View.GONE, visibility(form, R.id.form_spn_language));
        pick(form, R.id.form_spn_prep_time, "5 working days");
        // Apostille with five working days is quoted at 65.00 GEL, and adding translation raises
        // it to 100.00 GEL.
        seePrice(form, "Price: 65.00 GEL");
        pick(form, R.id.form_spn_legalisation_type, "Apostille and translation");
        seePrice(form, "Price: 100.00 GEL");
        assertEquals(View.VISIBLE, visibility(form, R.id.form_spn_language));

        // without legalisation the country and language are neither asked for nor sent
        pick(form, R.id.form_spn_legalisation_type, "No legalization");
        // Switching back to no legalisation lowers the price to 25.00 GEL and hides the country
        // and language spinners again, and the amount paid matches that price.
        seePrice(form, "Price: 25.00 GEL");
        assertEquals(View.GONE, visibility(form, R.id.form_spn_legalisation_county));
        assertEquals(View.GONE, visibility(form, R.id.form_spn_language));
        pick(form, R.id.form_spn_receiver_type, "Myself");
        pick(form, R.id.form_spn_rec_office, "Tbilisi Public Service Hall");
        assertEquals(25.0, submitAndPay(form).amount, 0);
    }

    /**
     * Bytes written as the picture file on both the camera and the gallery path.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    /** Takes a photo (camera) or picks a gallery picture in the chooser inside the container; its shown name. */
    private static String choosePicture(DriverLicenseLostActivity form, int container, boolean camera) throws IOException {
        form.findViewById(container).findViewById(R.id.file_fragment_show_chooser).performClick();
        // Chooser item 0 is the gallery and item 1 the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 1 : 0);
        Intent asked = shadowOf(form).getNextStartedActivity();
        Intent result = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output URI's authority is checked; the camera's part is then played by writing
            // the bytes to the file named by that URI's last path segment in the external pictures
            // folder, and the result intent carries no data.
            assertEquals("com.melvelin.sagency.provder", out.getAuthority());
            try (OutputStream o = new FileOutputStream(
                    new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
                o.write(JPEG);
            }
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            // the gallery answers with a row of its own provider, whose DATA column is the file
            File file = File.createTempFile("licence", ".jpg", form.getCacheDir());
            try (OutputStream o = new FileOutputStream(file)) {
                o.write(JPEG);
            }
            Uri row = Uri.parse("content://com.example.gallery/images/" + file.getName());
            // The content resolver answers a query for that URI with a cursor whose only known
            // column is DATA at index 0, giving the file's path; any other column reports -1.
            shadowOf(form.getContentResolver()).setCursor(row, new BaseCursor() {
                @Override public boolean moveToFirst() { return true; }
                @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
                @Override public String getString(int column) { return column == 0 ? file.getAbsolutePath() : null; }
                @Override public void close() { }
            });
            result = new Intent().setData(row);
        }
        // Delivering RESULT_OK with the asking intent runs the form's result handling, and idling
        // lets it show the file name in the chooser.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) form.findViewById(container).findViewById(R.id.file_fragment_filename)).getText().toString();
    }

    private static DriverLicenseLostActivity openLicenceForm() {
        // Read permission for external storage is granted before the form opens, since the gallery
        // pick is read from a file path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DriverLicenseLostActivity form = open(MenuItem.FORM_LICENSE_REPLACE, DriverLicenseLostActivity.class);
        pick(form, R.id.form_spn_receiver_type, "Myself");
        pick(form, R.id.form_spn_rec_office, "Rustavi Public Service Hall");
        return form;
    }

    @Test
    public void licenceChangeStartsAsChangeAndSendsThreePictures() throws IOException {
        DriverLicenseLostActivity form = openLicenceForm();
        // The form starts in change mode: the lost box is unticked and both licence sides are
        // asked for, at 30.00 GEL.
        assertFalse(((CheckBox) form.findViewById(R.id.form_drivers_license_is_lost)).isChecked());
        assertEquals(View.VISIBLE, visibility(form, R.id.form_drivers_license_front));
        assertEquals(View.VISIBLE, visibility(form, R.id.form_drivers_license_back));
        seePrice(form, "Price: 30.00 GEL");

        String id = choosePicture(form, R.id.form_drivers_license_id_card, true);
        // Camera pictures are shown under a name that starts with IMG_ and ends with .jpg.
        assertTrue(id, id.startsWith("IMG_") && id.endsWith(".jpg"));
        choosePicture(form, R.id.form_drivers_license_front, false);
        // With the back side still missing, the form refuses to send.
        refused(form);
        choosePicture(form, R.id.form_drivers_license_back, true);

        ApiServer.Application app = submitAndPay(form);
        assertEquals("2", app.type);
        assertEquals(30.0, app.amount, 0);
        // The note lists the three file parts the server received, under the keys the app sends
        // them with.
        assertEquals("Files {PersFile=7, LicenseFrontFile=7, LicnseBackFile=7}", app.note);
    }

    @Test
    public void lostLicenceIsPricedAsRestoreAndSendsOnlyTheIdCard() throws IOException {
        DriverLicenseLostActivity form = openLicenceForm();
        // The box is ticked once the change price shows and the answers to every price asked for
        // so far (one per spinner choice) are in, as for a user; an earlier answer arriving last
        // would overwrite the newer price.
        seePrice(form, "Price: 30.00 GEL");
        letTimePass(1000);
        // Ticking lost hides both licence sides and brings the restore price of 40.00 GEL.
        click(form, R.id.form_drivers_license_is_lost);
        assertEquals(View.GONE, visibility(form, R.id.form_drivers_license_front));
        assertEquals(View.GONE, visibility(form, R.id.form_drivers_license_back));
        seePrice(form, "Price: 40.00 GEL");

        refused(form);
        View idCard = form.findViewById(R.id.form_drivers_license_id_card);
        TextView title = idCard.findViewById(R.id.file_fragment_title);
        // An empty required picture is flagged by turning the chooser's title red.
        assertEquals(form.getColor(R.color.red), title.getCurrentTextColor());

        // a gallery whose provider gives no row for the picture leaves the chooser as it was
        idCard.findViewById(R.id.file_fragment_show_chooser).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/9")));
        assertEquals(View.GONE, idCard.findViewById(R.id.file_picker_chosen_container).getVisibility());

        choosePicture(form, R.id.form_drivers_license_id_card, false);
        ApiServer.Application app = submitAndPay(form);
        assertEquals("1", app.type);
        assertEquals("Files {PersFile=7}", app.note);
    }

    @Test
    public void missingPersonIsFreeAndNamesTheOtherPersonOnlyWhenChosen() {
        PersonLostActivity form = open(MenuItem.FORM_LOST, PersonLostActivity.class);
        pick(form, R.id.form_spn_prep_time, "10 working days");
        pick(form, R.id.form_spn_legalisation_type, "No legalization");
        // This form is quoted at 0.00 GEL, and submitting it shows a success dialog instead of a
        // payment page.
        seePrice(form, "Price: 0.00 GEL");
        pick(form, R.id.form_spn_receiver_type, "Myself");
        pick(form, R.id.form_spn_rec_office, "Tbilisi Public Service Hall");
        // Ticking the other-person box reveals the personal number field; submitting with it empty
        // flags both that number and the date.
        click(form, R.id.form_person_lost_other);
        assertEquals(View.VISIBLE, visibility(form, R.id.form_person_lost_pid));
        refused(form);
        assertEquals(form.getString(R.string.valid_pid), error(form, R.id.form_person_lost_pid));
        assertEquals(form.getString(R.string.valid_date), error(form, R.id.form_person_lost_date));
        type(form.findViewById(R.id.form_person_lost_pid), "01001012345");
        pickDate(form, R.id.form_person_lost_date);

        // Unticking the box again sends an own statement even though the other person's number and
        // date are still filled in.
        click(form, R.id.form_person_lost_other);
        click(form, R.id.form_btn_submit);
        AlertDialog sent = message(null);
        assertEquals(form.getString(R.string.form_success_sent), messageOf(sent));
        assertEquals("Own statement", server.applications.get(server.applications.size() - 1).note);
        // Cancelling this dialog lets message(sent) tell the next dialog apart from it.
        sent.cancel();

        click(form, R.id.form_person_lost_other);
        click(form, R.id.form_btn_submit);
        sent = message(sent);
        assertEquals("Person 01001012345", server.applications.get(server.applications.size() - 1).note);
        // The success dialog's neutral button closes the form without starting another screen.
        sent.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void weaponLegalStatusSendsTheChosenModel() {
        WeaponLegalStatusActivity form = open(MenuItem.FORM_WEAPON_LEGAL_STATUS, WeaponLegalStatusActivity.class);
        pick(form, R.id.form_spn_prep_time, "5 working days");
        pick(form, R.id.form_spn_legalisation_type, "No legalization");
        pick(form, R.id.form_spn_receiver_type, "Myself");
        pick(form, R.id.form_spn_rec_office, "Batumi Public Service Hall");
        seePrice(form, "Price: 35.00 GEL");
        refused(form);
        // The refusal just before shows that a weapon model is required; once one is chosen, its
        // name is sent in the note.
        pick(form, R.id.form_spn_weapon, "CZ 75");
        ApiServer.Application app = submitAndPay(form);
        assertEquals("101", app.type);
        assertEquals("Weapon CZ 75", app.note);
    }
}
