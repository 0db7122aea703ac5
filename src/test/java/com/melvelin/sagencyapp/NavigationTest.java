/*
 * Checks the app's navigation routes: the home screen's points ring, last operations and quick
 * actions, the drawer, MenuActivity sub-menus, the bottom tabs, and how logging in changes what
 * the drawer and menus offer. Most target screens are never started. tap() clicks a view and takes
 * the Intent that Robolectric recorded, and screen() reduces that Intent to a class name. Only
 * MenuActivity and StartDrivingExamActivity are started, so their own rows and buttons can be
 * tapped in turn. Rows are built straight from the adapters, so no layout pass is needed.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eralp.circleprogressview.CircleProgressView;
import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.LoginActivity;
import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.activities.ProfileActivity;
import com.melvelin.sagencyapp.activities.VehicleCalculatorActivity;
import com.melvelin.sagencyapp.activities.drivingTests.PracticeDrivingExamActivity;
import com.melvelin.sagencyapp.activities.drivingTests.StartDrivingExamActivity;
import com.melvelin.sagencyapp.activities.drivingTests.TestDrivingExamActivity;
import com.melvelin.sagencyapp.activities.forms.AuthenticityDriversLicenseActivity;
import com.melvelin.sagencyapp.activities.forms.AutoLegalStatusActivity;
import com.melvelin.sagencyapp.activities.forms.BorderCrossingActivity;
import com.melvelin.sagencyapp.activities.forms.ConvictionActivity;
import com.melvelin.sagencyapp.activities.forms.DriverLicenseLostActivity;
import com.melvelin.sagencyapp.activities.forms.PersonLostActivity;
import com.melvelin.sagencyapp.activities.forms.WeaponLegalStatusActivity;
import com.melvelin.sagencyapp.activities.lists.ApplicationsListActivity;
import com.melvelin.sagencyapp.activities.lists.AutoMobilesListActivity;
import com.melvelin.sagencyapp.activities.lists.DriversLicenseListActivity;
import com.melvelin.sagencyapp.activities.lists.PassedExamListActivity;
import com.melvelin.sagencyapp.activities.lists.PlatesBookingListActivity;
import com.melvelin.sagencyapp.activities.lists.WeaponsListActivity;
import com.melvelin.sagencyapp.activities.plates.LicensePlatesPersonalActivity;
import com.melvelin.sagencyapp.activities.plates.LicensePlatesRegularActivity;
import com.melvelin.sagencyapp.activities.plates.LicensePlatesSearchBySeriesActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.ConvictionRequest;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.ReceiverType;
import com.melvelin.sagencyapp.model.object.RegisterTransactionRequest;
import com.melvelin.sagencyapp.views.MenuItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.ApiServer;

public class NavigationTest extends AppTest {

    /** The rows of a list as it draws them (headers left out). */
    private static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // Positions run from the header count up to the count minus the footers; for example, one
        // header and a count of 2 yield only position 1.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a new view for every row.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<View> drawerRows(Activity screen) {
        return rows(screen.findViewById(R.id.drawer_items_container));
    }

    private static List<View> menuRows(MenuActivity menu) {
        RecyclerView list = menu.findViewById(R.id.menu_recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder created with view type 0, then bound to it, so the
            // rows exist without laying out the RecyclerView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static List<String> texts(List<View> rows) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            // Each row must itself be a TextView; any other row view would throw a
            // ClassCastException here.
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    /** Taps a view and answers the intent of the screen it started. */
    private static Intent tap(View view) {
        view.performClick();
        // peek leaves the recorded start in place while waiting; the get below then consumes it,
        // so the next tap sees only the intent it caused.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Requires an explicit intent; an implicit one has no component and would throw here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsThePointsAndTheAccountsTransactionsAndItsLinksOpenTheirScreens() throws Exception {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        CircleProgressView points = home.findViewById(R.id.home_quick_action_points);
        // The ring's progress must be 85; the colour of the private ring paint is read by
        // reflection, since the view offers no getter for it.
        assertEquals(85, points.getProgress(), 0);
        Field ring = CircleProgressView.class.getDeclaredField("ring");
        ring.setAccessible(true);
        assertEquals(ContextCompat.getColor(home, R.color.points_green), ((Paint) ring.get(points)).getColor());
        // Waiting until the progress bar is gone means the last-operations request has finished;
        // before any payment the list has no rows.
        idleUntil(() -> home.findViewById(R.id.last_operations_pb).getVisibility() == View.GONE);
        assertEquals(0, rows(home.findViewById(R.id.home_list)).size());

        // An application is filed, its payment registered and then made.
        ConvictionRequest form = new ConvictionRequest();
        form.receiverType = ReceiverType.Own;
        form.recOfficeId = 1;
        ApplicationResponse filed = ApiClient.getService().convictionRequest(form).execute().body();
        RegisterTransactionRequest payment = new RegisterTransactionRequest();
        payment.applicationId = filed.requestApplictionId;
        payment.requestApplicationType = filed.requestApplicationType;
        payment.language = Language.English;
        // Registering a transaction only creates it as unpaid; the loop below marks it PAID on the
        // stub server, in place of the bank.
        String registered = ApiClient.getService().registerTransaction(payment).execute().body().transactionId;
        for (ApiServer.Transaction t : server.transactions) {
            if (t.transactionId.equals(registered)) t.status = ApiServer.Transaction.PAID;
        }

        // A new home screen is started so that it fetches the last operations again, now including
        // the paid transaction.
        HomeActivity again = start(HomeActivity.class);
        idleUntil(() -> again.findViewById(R.id.last_operations_pb).getVisibility() == View.GONE);
        List<View> operations = rows(again.findViewById(R.id.home_list));
        assertEquals(1, operations.size());
        View row = operations.get(0);
        assertEquals(string(R.string.request_application_PriorConviction),
                ((TextView) row.findViewById(R.id.operation_item_name)).getText().toString());
        assertEquals(string(R.string.transaction_status_Success),
                ((TextView) row.findViewById(R.id.operation_item_status)).getText().toString());
        // Tapping an operation row must start the applications list.
        assertEquals(ApplicationsListActivity.class.getName(), screen(tap(row)));

        // This quick action, despite its id, must start AutoMobilesListActivity.
        assertEquals(AutoMobilesListActivity.class.getName(),
                screen(tap(again.findViewById(R.id.home_quick_action_drivers_license_exams))));
        Intent plates = tap(again.findViewById(R.id.home_quick_action_gov_plates));
        assertEquals(Arrays.asList(string(R.string.plates_simple_title), string(R.string.plates_search_personal),
                        string(R.string.plates_search_series), string(R.string.plates_title)),
                texts(menuRows(start(plates, MenuActivity.class))));
        Intent services = tap(again.findViewById(R.id.home_quick_action_services));
        // The services menu lists seven forms.
        assertEquals(7, menuRows(start(services, MenuActivity.class)).size());
    }

    /** Every drawer row opens a screen; together with the sub-menus they reach every screen nothing else starts. */
    @Test
    public void theDrawerAndItsMenusReachEveryScreenThatNothingElseStarts() {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        Set<String> reached = new HashSet<>();
        for (View row : drawerRows(home)) {
            Intent intent = tap(row);
            reached.add(screen(intent));
            // MenuActivity is started so that each of its rows can be tapped; the targets of those
            // rows count as reached.
            if (screen(intent).equals(MenuActivity.class.getName())) {
                MenuActivity menu = start(intent, MenuActivity.class);
                for (View child : menuRows(menu)) {
                    reached.add(screen(tap(child)));
                }
            } else if (screen(intent).equals(StartDrivingExamActivity.class.getName())) {
                StartDrivingExamActivity exam = start(intent, StartDrivingExamActivity.class);
                Spinner categories = exam.findViewById(R.id.exam_ticket_category);
                Spinner languages = exam.findViewById(R.id.exam_ticket_language);
                // The start button is tapped only after both spinners have adapters, that is, once
                // their data has loaded.
                idleUntil(() -> categories.getAdapter() != null && languages.getAdapter() != null);
                reached.add(screen(tap(exam.findViewById(R.id.exam_ticket_start))));
            }
        }
        for (Class<?> screen : new Class<?>[]{ProfileActivity.class, DriversLicenseListActivity.class,
                PassedExamListActivity.class, WeaponsListActivity.class, PlatesBookingListActivity.class,
                LicensePlatesPersonalActivity.class, LicensePlatesSearchBySeriesActivity.class,
                PracticeDrivingExamActivity.class, AuthenticityDriversLicenseActivity.class,
                AutoLegalStatusActivity.class, BorderCrossingActivity.class, ConvictionActivity.class,
                DriverLicenseLostActivity.class, PersonLostActivity.class, WeaponLegalStatusActivity.class}) {
            // Each screen's simple name is the failure message, so a failure names the screen that
            // no route reached.
            assertTrue(screen.getSimpleName(), reached.contains(screen.getName()));
        }
    }

    @Test
    public void eachBottomBarTabOpensItsScreen() {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        assertEquals(LicensePlatesRegularActivity.class.getName(), screen(tap(home.findViewById(R.id.tabs_plates))));
        assertEquals(VehicleCalculatorActivity.class.getName(), screen(tap(home.findViewById(R.id.tabs_calc))));
        Intent services = tap(home.findViewById(R.id.tabs_online_services));
        assertEquals(7, menuRows(start(services, MenuActivity.class)).size());

        // The tests tab hands the exam type on as the screen reads it: the timed test.
        Intent tests = tap(home.findViewById(R.id.tabs_tests));
        // assertSame holds because the tab passes the very ONLINE_TEST instance as the payload.
        assertSame(MenuItem.ONLINE_TEST, tests.getSerializableExtra(MenuActivity.PAYLOAD));
        StartDrivingExamActivity exam = start(tests, StartDrivingExamActivity.class);
        Spinner categories = exam.findViewById(R.id.exam_ticket_category);
        Spinner languages = exam.findViewById(R.id.exam_ticket_language);
        idleUntil(() -> categories.getAdapter() != null && languages.getAdapter() != null);
        // Starting from the tests tab, the exam button must open the timed test rather than the
        // practice exam.
        assertEquals(TestDrivingExamActivity.class.getName(), screen(tap(exam.findViewById(R.id.exam_ticket_start))));

        // The home tab is tapped on a different screen, since the home screen would offer a route
        // back to itself.
        Intent back = tap(start(LicensePlatesRegularActivity.class).findViewById(R.id.tabs_home));
        assertEquals(HomeActivity.class.getName(), screen(back));
    }

    /** A sub-menu opened as a guest hides what needs an account, and shows it again once logged in. */
    @Test
    public void menusFollowTheLogInState() {
        LoginActivity guest = start(LoginActivity.class);
        // As a guest there is no log-out button, and the drawer holds four entries in this order.
        assertEquals(View.GONE, guest.findViewById(R.id.menu_button_log_out).getVisibility());
        List<View> guestRows = drawerRows(guest);
        assertEquals(Arrays.asList(string(R.string.menu_plates), string(R.string.exam_practice_title),
                string(R.string.exam_test_title), string(R.string.calculator_title)), texts(guestRows));
        MenuActivity guestPlates = start(tap(guestRows.get(0)), MenuActivity.class);
        // The guest plates menu has three entries; the booking entry needs an account.
        assertEquals(Arrays.asList(string(R.string.plates_simple_title), string(R.string.plates_search_personal),
                string(R.string.plates_search_series)), texts(menuRows(guestPlates)));

        HomeActivity home = logIn(EMAIL, PASSWORD);
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_button_log_out).getVisibility());
        // Once logged in, the drawer grows to eleven rows and the plates menu to four.
        assertEquals(11, drawerRows(home).size());
        MenuActivity plates = start(tap(home.findViewById(R.id.home_quick_action_gov_plates)), MenuActivity.class);
        List<View> rows = menuRows(plates);
        assertEquals(4, rows.size());
        // The fourth plates entry, shown only when logged in, starts the booking list.
        assertEquals(PlatesBookingListActivity.class.getName(), screen(tap(rows.get(3))));
    }
}
