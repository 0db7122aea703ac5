/*
 * Checks the logged-in account's list screens, opened through the navigation drawer: driving
 * licences, passed exams, weapons and applications, plus an application's details and its payment
 * page. Every test first logs in through the @Before method. Applications are filed by calling the
 * API client directly, and the list is then reopened so that the screen fetches them. The payment
 * tests go from the list to the details screen, then through the pay button to WebViewActivity.
 * There they hand the page's client a URL and set the stub server's transaction status to stand in
 * for the bank. The last test calls Convertor's date and day-count rules directly.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelin.sagencyapp.activities.ApplicationInfoActivity;
import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.WebViewActivity;
import com.melvelin.sagencyapp.activities.details.WeaponDetailsActivity;
import com.melvelin.sagencyapp.activities.lists.ApplicationsListActivity;
import com.melvelin.sagencyapp.activities.lists.DriversLicenseListActivity;
import com.melvelin.sagencyapp.activities.lists.PassedExamListActivity;
import com.melvelin.sagencyapp.activities.lists.WeaponsListActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.ConvictionRequest;
import com.melvelin.sagencyapp.model.object.FormRequest;
import com.melvelin.sagencyapp.model.object.PersonGoneMissingRequest;
import com.melvelin.sagencyapp.model.object.ReceiverType;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;
import com.melvelin.sagencyapp.views.MenuItem;
import com.melvelin.sagencyapp.views.SaTextWithHint;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stubs.server.ApiServer;

/** The person's lists, an application's details and its payment page. */
public class ListsTest extends AppTest {
    /**
     * The screen returned by logIn, reset before every test; openFromDrawer reads the drawer from
     * it, so each list is opened from the logged-in home screen.
     */
    private HomeActivity home;

    /** Each test starts with the registry's data only (no applications or transactions yet) and logs in. */
    @Before
    public void logIn() {
        // EMAIL and PASSWORD come from AppTest; the logged-in account owns the seeded licences,
        // exams and weapons the tests below expect.
        home = logIn(EMAIL, PASSWORD);
    }

    @Test
    public void drivingLicencesShowTheNewestAsActive() {
        DriversLicenseListActivity list = openFromDrawer(MenuItem.MY_DRIVERS_LICENSES, DriversLicenseListActivity.class);
        RecyclerView rows = rows(list);
        // The seeded account has two licences; rows() lays the list out first, because a
        // RecyclerView holds no child views for rows it has not laid out.
        assertEquals(2, rows.getChildCount());
        // the newest licence first, in black; the older one grey
        assertEquals("DL1187334", text(rows.getChildAt(0), R.id.drivers_license_number));
        assertEquals("B, A", text(rows.getChildAt(0), R.id.drivers_license_category));
        // The expected text is produced by Convertor.toDate from the same seconds value, so the
        // check follows the app's own formatting rather than a hard-coded date string.
        assertEquals(Convertor.toDate(1451606400), text(rows.getChildAt(0), R.id.drivers_license_date));
        assertEquals("Driving licence change", text(rows.getChildAt(0), R.id.drivers_license_type_name));
        assertEquals("DL0458812", text(rows.getChildAt(1), R.id.drivers_license_number));
        // The colour is read from the hint view inside the SaTextWithHint field, through
        // hintColor: black marks the active licence, gray_text the older one.
        assertEquals(ContextCompat.getColor(list, R.color.black), hintColor(rows.getChildAt(0), R.id.drivers_license_number));
        assertEquals(ContextCompat.getColor(list, R.color.gray_text), hintColor(rows.getChildAt(1), R.id.drivers_license_date));
    }

    @Test
    public void passedExamsShowDateResultAndType() {
        PassedExamListActivity list = openFromDrawer(MenuItem.MY_PASSED_EXAMS, PassedExamListActivity.class);
        // The column header is shown above the rows once the list has data.
        assertEquals(View.VISIBLE, list.findViewById(R.id.header).getVisibility());
        RecyclerView rows = rows(list);
        assertEquals(3, rows.getChildCount());
        assertEquals(Convertor.toDate(1133395200), text(rows.getChildAt(0), R.id.exam_info_date));
        assertEquals("Passed", text(rows.getChildAt(0), R.id.exam_info_result));
        // Exam types are compared with string resources rather than literals, because the row
        // shows the localized name of the type.
        assertEquals(list.getString(R.string.exam_type_theoretical), text(rows.getChildAt(0), R.id.exam_info_type));
        assertEquals("Failed", text(rows.getChildAt(1), R.id.exam_info_result));
        assertEquals(list.getString(R.string.exam_type_practical), text(rows.getChildAt(1), R.id.exam_info_type));
    }

    @Test
    public void aWeaponRowOpensItsDetails() {
        WeaponsListActivity list = openFromDrawer(MenuItem.MY_WEAPONS, WeaponsListActivity.class);
        RecyclerView rows = rows(list);
        assertEquals(2, rows.getChildCount());
        assertEquals("Glock 17", text(rows.getChildAt(0), R.id.weapon_model));
        assertEquals("BR-100234", text(rows.getChildAt(1), R.id.weapon_number));
        // The row shows the permission type as the short code "K", while the details screen below
        // spells the same type out as "Keeping".
        assertEquals("K", text(rows.getChildAt(1), R.id.weapon_permission_type));

        // Clicking the second row must open that row's weapon, so the details below belong to the
        // shotgun, not the first row's Glock.
        rows.getChildAt(1).performClick();
        WeaponDetailsActivity details = next(list, WeaponDetailsActivity.class);
        assertEquals("Shotgun", text(details, R.id.weapon_type));
        assertEquals("Beretta A300", text(details, R.id.weapon_model));
        assertEquals("WP-2015-1177", text(details, R.id.weapon_permission_number));
        assertEquals("Keeping", text(details, R.id.weapon_permission_type));
    }

    @Test
    public void applicationsShowWhatTheAccountSubmitted() throws Exception {
        ApplicationsListActivity empty = openFromDrawer(MenuItem.MY_APPLICATIONS, ApplicationsListActivity.class);
        // Nothing is filed yet, so the first load ends in the empty-list placeholder; idleUntil
        // waits because the list is filled by an asynchronous server call.
        idleUntil(() -> empty.findViewById(R.id.list_no_entries).getVisibility() == View.VISIBLE);

        // Both applications are filed through the API client, not through the forms, so that this
        // test covers only how the list shows them.
        int conviction = submitConviction();
        PersonGoneMissingRequest lost = new PersonGoneMissingRequest();
        fill(lost);
        ApiClient.getService().personGoneMissingRequest(lost).execute();

        // A new list screen is opened, because the first one fetched its data before the two
        // applications existed.
        ApplicationsListActivity list = openFromDrawer(MenuItem.MY_APPLICATIONS, ApplicationsListActivity.class);
        RecyclerView rows = rows(list);
        assertEquals(2, rows.getChildCount());
        // newest first: the free statement is accepted, the conviction record awaits payment
        assertEquals(list.getString(R.string.request_application_Lost), text(rows.getChildAt(0), R.id.application_type));
        assertEquals("Accepted", text(rows.getChildAt(0), R.id.application_status));
        assertEquals(list.getString(R.string.request_application_PriorConviction), text(rows.getChildAt(1), R.id.application_type));
        // The order number is the application id plus 100000; for example, id 7 is shown as
        // "100007".
        assertEquals(String.valueOf(100000 + conviction), text(rows.getChildAt(1), R.id.application_order_number));
        // The application was filed during this test, so the row's date is today's date in
        // dd/MM/yy form.
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), text(rows.getChildAt(1), R.id.application_date));
        assertEquals("Awaiting payment", text(rows.getChildAt(1), R.id.application_status));

        // a free application offers no payment
        ApplicationInfoActivity info = details(list, 0);
        // The free statement counts as paid, so the details screen answers yes and hides the pay
        // button.
        assertEquals(list.getString(R.string.common_yes), text(info, R.id.application_is_paid));
        assertEquals(View.GONE, info.findViewById(R.id.application_btn_pay).getVisibility());
    }

    @Test
    public void payingAnApplicationShowsTheSuccessDialog() throws Exception {
        int id = submitConviction();
        // The conviction request is the account's only application, so row 0 is the one just
        // filed.
        ApplicationInfoActivity info = details(openFromDrawer(MenuItem.MY_APPLICATIONS, ApplicationsListActivity.class), 0);
        assertEquals(String.valueOf(id), text(info, R.id.application_app_number));
        // The 15.00 fee is shown with two decimals and a currency suffix, and the preparation time
        // is shown with the day unit string.
        assertEquals("15.00 ლარი", text(info, R.id.application_amount));
        assertEquals("10 " + info.getString(R.string.unit_day), text(info, R.id.application_prep_time));
        assertEquals(info.getString(R.string.common_no), text(info, R.id.application_is_paid));

        WebViewActivity page = pay(info);
        // The payment page receives the registered transaction as the DATA extra; its id is looked
        // up on the stub server to confirm it belongs to this application.
        RegisterTransactionResponse sent = (RegisterTransactionResponse) page.getIntent().getSerializableExtra(WebViewActivity.DATA);
        ApiServer.Transaction transaction = transaction(sent.transactionId);
        assertEquals(id, transaction.applicationId);
        assertTrue(sent.transactionBankUrl.endsWith("/payment/pay"));

        // the bank took the payment (only a test can say so) and redirects to its success page
        transaction.status = ApiServer.Transaction.PAID;
        // The page's client treats the success URL carrying trans_id as the end of the payment, so
        // the page must finish with RESULT_OK.
        load(page, "http://127.0.0.1:8089/payment/success?trans_id=" + sent.transactionId);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Robolectric does not pass a finished activity's result back to its caller, so the result
        // is handed to the details screen by hand, and that screen then shows the success dialog.
        shadowOf(info).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(info.getString(R.string.form_success_sent), messageOf(ShadowDialog.getLatestDialog()));

        // Home's last operations now hold the transaction; a row opens the applications, paid
        HomeActivity again = start(HomeActivity.class);
        ListView operations = again.findViewById(R.id.home_list);
        // The adapter holds two positions, and the click below goes to position 1, the
        // transaction's row, which opens the applications list.
        idleUntil(() -> operations.getAdapter().getCount() == 2);
        operations.getAdapter().getView(1, null, operations).performClick();
        RecyclerView rows = rows(next(again, ApplicationsListActivity.class));
        assertEquals("Paid, in progress", text(rows.getChildAt(0), R.id.application_status));
    }

    @Test
    public void theUnpaidBankPageKeepsThePaymentOpen() throws Exception {
        submitConviction();
        ApplicationInfoActivity info = details(openFromDrawer(MenuItem.MY_APPLICATIONS, ApplicationsListActivity.class), 0);
        WebViewActivity page = pay(info);
        RegisterTransactionResponse sent = (RegisterTransactionResponse) page.getIntent().getSerializableExtra(WebViewActivity.DATA);

        // Loading the bank's own page URL is not a success redirect, so the page stays open and
        // the server keeps the transaction unpaid.
        load(page, sent.transactionBankUrl);
        assertFalse(page.isFinishing());
        assertEquals(ApiServer.Transaction.UNPAID, transaction(sent.transactionId).status);

        // leaving the page gives no success to the application screen
        page.onBackPressed();
        assertNotEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The non-OK result is delivered with no data, as a back press would leave it, to check
        // that the details screen shows no success message.
        shadowOf(info).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        Dialog latest = ShadowDialog.getLatestDialog();
        // An earlier dialog may still be the latest one, so the test only requires that no dialog
        // carries the success text.
        assertTrue(latest == null || !info.getString(R.string.form_success_sent).equals(messageOf(latest)));
    }

    @Test
    public void convertorDateRules() {
        // seconds widen to milliseconds before multiplying: 2023-11-14 noon, not a 1970 date
        Calendar noon = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, before the date is set, so ms is an
        // exact whole second at noon.
        noon.clear();
        noon.set(2023, Calendar.NOVEMBER, 14, 12, 0);
        long ms = noon.getTimeInMillis();
        // The int overload takes seconds and the long overload takes milliseconds; both must give
        // the same day.
        assertEquals("14/11/23", Convertor.toDate((int) (ms / 1000)));
        assertEquals("14/11/23", Convertor.toDate(ms));
        assertEquals("", Convertor.toDate((Integer) null));
        assertEquals("", Convertor.toDate((Long) null));
        // timeStampToSeconds truncates: ms is a whole second, so ms plus 999 still maps to the
        // same second.
        assertEquals(Integer.valueOf((int) (ms / 1000)), Convertor.timeStampToSeconds(ms + 999));
        // whole days, truncated toward zero
        assertEquals(1, Convertor.daysBetween(0L, 36 * 3600 * 1000L));
        assertEquals(-1, Convertor.daysBetween(36 * 3600 * 1000L, 0L));
        Calendar later = (Calendar) noon.clone();
        later.add(Calendar.DATE, 3);
        assertEquals(3, Convertor.daysBetween(noon, later));
        // With Calendar arguments in reverse order the result is 0, whereas the millisecond
        // overload gave -1 for reversed arguments.
        assertEquals(0, Convertor.daysBetween(later, (Calendar) noon.clone()));
    }

    // ---- helpers ----

    /** Opens the drawer item's screen the way a tap on its row does. */
    private <T extends Activity> T openFromDrawer(MenuItem item, Class<T> screen) {
        // The matching row is found by comparing adapter items by reference, and a new row view is
        // built from the adapter and clicked, so the drawer never has to be open or laid out.
        ListView drawer = home.findViewById(R.id.drawer_items_container);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (drawer.getAdapter().getItem(i) == item) {
                drawer.getAdapter().getView(i, null, drawer).performClick();
                return next(home, screen);
            }
        }
        // Reached only when no adapter item is the requested MenuItem; the test then fails with
        // the item's name.
        throw new AssertionError(item + " is not in the drawer");
    }

    /** The list's rows once the server's answer is shown, laid out as on a screen. */
    private static RecyclerView rows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list is hidden until the server's answer arrives, so this waits for it to become
        // visible before measuring.
        idleUntil(() -> rows.getVisibility() == View.VISIBLE);
        // An exact 1080 by 20000 pixel size is tall enough for every row to be laid out and become
        // a child, so getChildCount matches the number of rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        return rows;
    }

    private static ApplicationInfoActivity details(ApplicationsListActivity list, int row) {
        // The details button inside the row, not the row itself, opens ApplicationInfoActivity.
        rows(list).getChildAt(row).findViewById(R.id.application_item_btn_details).performClick();
        return next(list, ApplicationInfoActivity.class);
    }

    private static WebViewActivity pay(ApplicationInfoActivity info) {
        // The pay button is shown only for an unpaid application, so this check fails early if the
        // application is already paid or free.
        assertEquals(View.VISIBLE, info.findViewById(R.id.application_btn_pay).getVisibility());
        click(info, R.id.application_btn_pay);
        return next(info, WebViewActivity.class);
    }

    /** Under Robolectric the WebView loads nothing: hand the page's client the URL it would load. */
    private static void load(WebViewActivity page, String url) {
        WebView web = page.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // The main looper is run until idle, so that the client's work (finishing the page,
        // setting its result) has run before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(FormRequest form) {
        // These are the minimal fields the stub server needs for a request: delivery to the
        // applicant, office 1 and a preparation time of 1.
        form.receiverType = ReceiverType.Own;
        form.recOfficeId = 1;
        form.preparationTime = 1;
    }

    /** Submits a conviction-record request (15.00, unpaid) for the logged-in account; returns its id. */
    private static int submitConviction() throws Exception {
        ConvictionRequest request = new ConvictionRequest();
        fill(request);
        ApplicationResponse answer = ApiClient.getService().convictionRequest(request).execute().body();
        // The response body gives the id the server assigned to the new application.
        return answer.requestApplictionId;
    }

    private static ApiServer.Transaction transaction(String id) {
        // A linear scan over the stub server's records; an unknown id fails the test instead of
        // returning null.
        for (ApiServer.Transaction t : server.transactions) {
            if (t.transactionId.equals(id)) return t;
        }
        throw new AssertionError("no transaction " + id);
    }

    private static int hintColor(View root, int id) {
        // The view with the given id must be a SaTextWithHint; the colour is read from its hint
        // view.
        return ((SaTextWithHint) root.findViewById(id)).getHintView().getCurrentTextColor();
    }
}
