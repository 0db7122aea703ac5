/*
 * Drives the vehicle, plate and calculator screens after a log-in, checking what they show and
 * what the test server records. The static helpers open screens and fill inputs. vehicles()
 * reaches the vehicle list and lays out its three rows, and menu() opens a titled item in one of
 * Home's sub-menus. typePlate, pick, pickDate and choose enter values and then idle the main
 * looper so the screens react. Server answers are awaited with idleUntil on a visible result, and
 * paymentPage() takes the intent for the payment page and finds the server transaction with the
 * same id.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvelin.sagencyapp.activities.CarNumberActivateActivity;
import com.melvelin.sagencyapp.activities.CarNumberUpdateActivity;
import com.melvelin.sagencyapp.activities.CarNumberUpdateDetailsActivity;
import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.activities.VehicleCalculatorActivity;
import com.melvelin.sagencyapp.activities.WebViewActivity;
import com.melvelin.sagencyapp.activities.details.AutoMobileActivity;
import com.melvelin.sagencyapp.activities.details.PlatesBookingDetailsActivity;
import com.melvelin.sagencyapp.activities.lists.AutoMobilesListActivity;
import com.melvelin.sagencyapp.activities.lists.PlatesBookingListActivity;
import com.melvelin.sagencyapp.activities.plates.LicensePlatesPersonalActivity;
import com.melvelin.sagencyapp.activities.plates.LicensePlatesRegularActivity;
import com.melvelin.sagencyapp.activities.plates.LicensePlatesSearchBySeriesActivity;
import com.melvelin.sagencyapp.activities.plates.NewBookingActivity;
import com.melvelin.sagencyapp.activities.plates.ProlongBookingActivity;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubs.server.ApiServer;

/** The vehicles, their number renewal, plate search, booking and prolongation, the calculator. */
public class VehiclesTest extends AppTest {

    /** Both renewal tests renew the same vehicle, so each test starts with no renewal requested. */

    static AutoMobilesListActivity vehicles() {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        // The quick action with this id is the one that opens the vehicle list.
        click(home, R.id.home_quick_action_drivers_license_exams);
        AutoMobilesListActivity list = next(home, AutoMobilesListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The logged-in account has three vehicles; layOut then creates holders for positions 0 to
        // 2, which row() needs.
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        layOut(rows);
        return list;
    }

    /** Lays a list out, so that its rows exist. */
    static void layOut(View list) {
        // An exact size of 480 by 4000 pixels gives the list room for all its rows; without a
        // layout, a RecyclerView has no children and findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** Chooses a row of a spinner; the screen is laid out, as the choice is told to the screen on layout. */
    static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        layOut(screen.getWindow().getDecorView());
        // Idling runs whatever the selection posted to the main looper before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a sub-menu of Home and in it the item with the given title. */
    static <T extends Activity> T menu(HomeActivity home, int action, int title, Class<T> screen) {
        click(home, action);
        MenuActivity menu = next(home, MenuActivity.class);
        RecyclerView items = menu.findViewById(R.id.menu_recycler_view);
        // The menu's rows exist only after layout, so without this the loop below would see no
        // children.
        layOut(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each row is itself a TextView, and every row whose text equals the title is clicked,
            // because the loop does not stop at the first match.
            if (((TextView) items.getChildAt(i)).getText().equals(menu.getString(title))) {
                items.getChildAt(i).performClick();
            }
        }
        return next(menu, screen);
    }

    /** Types a regular plate into a plate fragment's three fields. */
    static void typePlate(Activity screen, String left, String middle, String right) {
        type(screen.findViewById(R.id.lic_plate_left_part), left);
        type(screen.findViewById(R.id.lic_plate_middle_part), middle);
        type(screen.findViewById(R.id.lic_plate_right_part), right);
        // Idled once, after all three parts are typed, so callbacks posted by the edits run before
        // the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field and picks the day that many days from today in its picker. */
    static void pickDate(Activity screen, int field, int days) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add carries over into months and years and accepts negative counts, so -9000
        // days lands about twenty-four and a half years back.
        day.add(Calendar.DATE, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(Activity list, int position) {
        // Null here, and so a NullPointerException, when the list was not laid out after its data
        // arrived.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    static PorterDuffColorFilter tint(Activity screen, int color) {
        // Built with the same mode and colour as the list's icon filters; assertEquals works
        // because PorterDuffColorFilter compares by colour and mode.
        return new PorterDuffColorFilter(screen.getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /** Opens a searchable spinner's list of that many items, types the query into its search field and picks the row titled so. */
    static void pick(View spinner, int count, String query, String title) {
        spinner.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.my_list_view);
        // The full list is counted before the search; after the query, exactly one row must
        // remain, e.g. "bat" leaves only "Batumi" of four offices.
        assertEquals(count, rows.getCount());
        type(list.findViewById(R.id.my_edit_text), query);
        assertEquals(1, rows.getCount());
        assertEquals(title, rows.getItemAtPosition(0));
        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row's update button and confirms the question. */
    static void askToUpdate(Activity list, int position) {
        row(list, position).findViewById(R.id.update_number).performClick();
        SweetAlertDialog question = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.confirm_information), question.getContentText());
        question.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }

    /** Searches a free regular plate from Home's plate menu and opens its booking form. */
    static NewBookingActivity searchAndBook(HomeActivity home, String left, String middle, String right) {
        LicensePlatesRegularActivity search = menu(home, R.id.home_quick_action_gov_plates, R.string.plates_simple_title,
                LicensePlatesRegularActivity.class);
        typePlate(search, left, middle, right);
        // The book button is awaited because it appears only after the search answer comes back
        // for a free plate; for a booked plate it stays gone.
        idleUntil(() -> isShown(search, R.id.plate_search_book_plate));
        click(search, R.id.plate_search_book_plate);
        return next(search, NewBookingActivity.class);
    }

    static boolean isShown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the payment page to be opened; answers the transaction it was opened for, as the server holds it. */
    static ApiServer.Transaction paymentPage(Activity from) {
        // Peeking leaves the intent in place; getNextStartedActivity below then takes it off the
        // queue.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        RegisterTransactionResponse sent = (RegisterTransactionResponse) intent.getSerializableExtra(WebViewActivity.DATA);
        // The bank URL must point at the payment page on the local server at port 8089.
        assertEquals("http://127.0.0.1:8089/payment/pay", sent.transactionBankUrl);
        for (ApiServer.Transaction t : server.transactions) {
            if (t.transactionId.equals(sent.transactionId)) {
                return t;
            }
        }
        // Reached when the server holds no transaction with the id the screen sent.
        throw new AssertionError("no transaction " + sent.transactionId);
    }

    @Test
    public void theVehicleListShowsTheAccountsVehiclesAndARowOpensItsDetails() {
        AutoMobilesListActivity list = vehicles();
        // Row 0 is an active vehicle and row 2 an inactive one.
        View first = row(list, 0), inactive = row(list, 2);
        assertEquals("Toyota Camry", text(first, R.id.auto_item_make));
        assertEquals("AB123CD", text(first, R.id.auto_item_reg));
        assertEquals(View.VISIBLE, first.findViewById(R.id.update_number).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.activation_btn).getVisibility());
        assertEquals(View.GONE, inactive.findViewById(R.id.update_number).getVisibility());
        assertEquals(View.GONE, inactive.findViewById(R.id.activation_btn).getVisibility());
        // An active vehicle's state icon is tinted light green and an inactive one's gray, and the
        // inactive row's update and activation buttons are gone.
        assertEquals(tint(list, R.color.light_green), ((ImageView) first.findViewById(R.id.auto_item_state)).getColorFilter());
        assertEquals(tint(list, R.color.gray_text), ((ImageView) inactive.findViewById(R.id.auto_item_state)).getColorFilter());
        // Row backgrounds alternate: gray at position 0, white at position 1.
        assertEquals(list.getColor(R.color.gray_background), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(list.getColor(R.color.white), ((ColorDrawable) row(list, 1).getBackground()).getColor());

        first.performClick();
        AutoMobileActivity details = next(list, AutoMobileActivity.class);
        assertEquals("Toyota Camry", text(details, R.id.auto_make));
        assertEquals("AB123CD", text(details, R.id.auto_plate));
        assertEquals("Active", text(details, R.id.auto_reg_active));
        assertEquals("JTNBE46K673012345", text(details, R.id.auto_vin_code));
        assertEquals("2007", text(details, R.id.auto_date));
        assertEquals(View.VISIBLE, details.findViewById(R.id.update_number).getVisibility());

        click(details, R.id.activation_btn);
        next(details, CarNumberActivateActivity.class);
    }

    @Test
    public void aRowReboundFromAnInactiveVehicleShowsTheActivationButtonAgain() {
        AutoMobilesListActivity list = vehicles();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder inactive = rows.findViewHolderForAdapterPosition(2);
        // Binding row 0's active data into the holder that showed the inactive row must make the
        // hidden activation button visible again, since holders are reused.
        rows.getAdapter().bindViewHolder(inactive, 0);
        assertEquals(View.VISIBLE, inactive.itemView.findViewById(R.id.activation_btn).getVisibility());
    }

    @Test
    public void aWantedVehicleIsStoppedAndAFreeOfficeNumberIsBookedAndRequested() {
        AutoMobilesListActivity list = vehicles();
        // Row 1 is a wanted vehicle: confirming its renewal ends in an error alert with the wanted
        // message, and no screen is started.
        askToUpdate(list, 1);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals(list.getString(R.string.interpol_alert), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(shadowOf(list).peekNextStartedActivity());

        askToUpdate(list, 0);
        CarNumberUpdateActivity update = next(list, CarNumberUpdateActivity.class);
        View offices = update.findViewById(R.id.spinner_city), numbers = update.findViewById(R.id.spinner_numbers);
        // The spinners stay disabled until their lists arrive, so each pick waits for its spinner
        // to be enabled.
        idleUntil(offices::isEnabled);
        pick(offices, 4, "bat", "Batumi");
        idleUntil(numbers::isEnabled);
        // Two numbers are free at Batumi; the query "502" leaves only BT502AJ, which is priced at
        // 70.00.
        pick(numbers, 2, "502", "BT502AJ");
        idleUntil(() -> update.findViewById(R.id.next).isEnabled());
        assertEquals("Plate is free, price: 70.00 GEL", text(update, R.id.plate_search_price_view));

        click(update, R.id.next);
        CarNumberUpdateDetailsActivity details = next(update, CarNumberUpdateDetailsActivity.class);
        assertEquals("Batumi Public Service Hall", text(details, R.id.et_address));
        click(details, R.id.next_btn);
        ApiServer.Transaction paid = paymentPage(details);
        // With a zero delta, the transaction amount must be exactly the 70 from the price line.
        assertEquals(70, paid.amount, 0);
    }

    @Test
    public void aNumberOfOnesChoiceIsPricedRequestedForCourierDeliveryAndItsPaymentReported() {
        AutoMobilesListActivity list = vehicles();
        askToUpdate(list, 0);
        CarNumberUpdateActivity update = next(list, CarNumberUpdateActivity.class);
        // The buy option uses its own office spinner, which lists three offices.
        click(update, R.id.radioButtonBuy);
        View offices = update.findViewById(R.id.spinner_city_paid);
        idleUntil(offices::isEnabled);
        pick(offices, 3, "rust", "Rustavi");
        type(update.findViewById(R.id.lic_plate_left_part), "KA");
        type(update.findViewById(R.id.lic_plate_middle_part), "124");
        // a price that comes after the plate was edited is not taken for the edited plate
        type(update.findViewById(R.id.lic_plate_right_part), "XY");
        type(update.findViewById(R.id.lic_plate_right_part), "X");
        // A second passes for any answer to the earlier "XY" request to arrive; the button stays
        // off and no price is shown, so that answer is not applied to "KA124X".
        letTimePass(1000);
        assertFalse(update.findViewById(R.id.next).isEnabled());
        assertFalse(isShown(update, R.id.plate_search_price_view));
        // Typing "XY" again starts a new search, and its answer prices the plate at 170.00.
        type(update.findViewById(R.id.lic_plate_right_part), "XY");
        idleUntil(() -> update.findViewById(R.id.next).isEnabled());
        assertEquals("Plate is free, price: 170.00 GEL", text(update, R.id.plate_search_price_view));

        click(update, R.id.next);
        CarNumberUpdateDetailsActivity details = next(update, CarNumberUpdateDetailsActivity.class);
        click(details, R.id.radioButtonCurrier);
        type(details.findViewById(R.id.et_address), "12 Rustaveli Ave, Tbilisi");
        click(details, R.id.next_btn);
        assertEquals(170, paymentPage(details).amount, 0);
        // The last application the server recorded has the courier address appended to its note.
        assertTrue(server.applications.get(server.applications.size() - 1).note.endsWith(", courier to 12 Rustaveli Ave, Tbilisi"));

        // the payment page reaches payment/success and closes with RESULT_OK
        shadowOf(details).receiveResult(new Intent(details, WebViewActivity.class), Activity.RESULT_OK, null);
        // The result handler shows the sent message as the latest dialog.
        assertEquals(details.getString(R.string.form_success_sent), messageOf(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aRegularPlateIsPricedAndBookedAndThenShowsAsTaken() {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        LicensePlatesRegularActivity search = menu(home, R.id.home_quick_action_gov_plates, R.string.plates_simple_title,
                LicensePlatesRegularActivity.class);
        typePlate(search, "AB", "123", "CD");
        // Shortening the right part to one letter leaves an incomplete plate, so after a second no
        // price is shown.
        type(search.findViewById(R.id.lic_plate_right_part), "C");
        letTimePass(1000);
        assertFalse(isShown(search, R.id.plate_search_price_view));
        type(search.findViewById(R.id.lic_plate_right_part), "CD");
        idleUntil(() -> isShown(search, R.id.plate_search_price_view));
        assertEquals("Plate is booked", text(search, R.id.plate_search_price_view));
        // AB123CD is already booked, so the book button is gone.
        assertEquals(View.GONE, search.findViewById(R.id.plate_search_book_plate).getVisibility());

        NewBookingActivity booking = searchAndBook(home, "TB", "500", "QQ");
        click(booking, R.id.plate_booking_pay);
        // Paying before an end date is picked puts the date error on the field and starts no
        // progress indicator.
        assertEquals(booking.getString(R.string.valid_date), ((TextView) booking.findViewById(R.id.plate_booking_booking_end)).getError());
        assertEquals(View.GONE, booking.findViewById(R.id.abs_progress).getVisibility());

        choose(booking, R.id.plate_booking_receiver_type, 1);
        pickDate(booking, R.id.plate_booking_booking_end, 10);
        // Ten days ahead gives ten days at 5.00 a day.
        assertEquals("10 days: 50.00 ლარი", text(booking, R.id.plate_booking_price_view));
        click(booking, R.id.plate_booking_pay);
        ApiServer.Transaction paid = paymentPage(booking);
        assertEquals(50, paid.amount, 0);
        // A booking is sent with application type "61"; the prolongation below sends "81".
        assertEquals("61", paid.requestApplicationType);

        LicensePlatesRegularActivity again = menu(home, R.id.home_quick_action_gov_plates, R.string.plates_simple_title,
                LicensePlatesRegularActivity.class);
        typePlate(again, "TB", "500", "QQ");
        idleUntil(() -> isShown(again, R.id.plate_search_price_view));
        // After payment, the same plate searches as booked.
        assertEquals("Plate is booked", text(again, R.id.plate_search_price_view));
    }

    @Test
    public void aPersonalPlateNeedsADigitAndAFreeOneIsPriced() {
        LicensePlatesPersonalActivity search = menu(logIn(EMAIL, PASSWORD), R.id.home_quick_action_gov_plates, R.string.plates_search_personal,
                LicensePlatesPersonalActivity.class);
        type(search.findViewById(R.id.lic_plate_personal), "abc");
        click(search, R.id.plate_search_book_plate);
        // "abc" has no digit, so the personal-plate error shows and no price is shown.
        assertEquals(search.getString(R.string.valid_personal_plate_bad), ((TextView) search.findViewById(R.id.lic_plate_personal)).getError());
        assertEquals(View.GONE, search.findViewById(R.id.plate_search_price_view).getVisibility());

        type(search.findViewById(R.id.lic_plate_personal), "geo77");
        click(search, R.id.plate_search_book_plate);
        idleUntil(() -> isShown(search, R.id.plate_search_price_view));
        assertEquals("Plate is free, price: 5000.00 GEL", text(search, R.id.plate_search_price_view));
        click(search, R.id.plate_search_book_plate);
        NewBookingActivity booking = next(search, NewBookingActivity.class);
        // The lower-case "geo77" reaches the booking form in capitals.
        assertEquals("GEO77", text(booking, R.id.lic_plate_personal));
    }

    @Test
    public void aSeriesListsItsFreeNumbersAndEditedLettersListTheirOwn() {
        LicensePlatesSearchBySeriesActivity search = menu(logIn(EMAIL, PASSWORD), R.id.home_quick_action_gov_plates, R.string.plates_search_series,
                LicensePlatesSearchBySeriesActivity.class);
        type(search.findViewById(R.id.lic_plate_left_part), "AB");
        type(search.findViewById(R.id.lic_plate_right_part), "CD");
        ListView numbers = search.findViewById(R.id.plate_search_numbers_list);
        idleUntil(() -> numbers.getCount() > 0);
        // Positions trail the numbers by one, so 122 sits at position 121. The number 123, held by
        // the booked AB123CD, is missing, so 124 follows at position 122 and the list holds 998
        // entries.
        assertEquals(998, numbers.getCount());
        assertEquals("122", numbers.getItemAtPosition(121));
        assertEquals("124", numbers.getItemAtPosition(122));

        // Tapping a number fills the middle part and prices the whole plate.
        numbers.performItemClick(null, 122, 122);
        idleUntil(() -> isShown(search, R.id.plate_search_price_view));
        assertEquals("Plate is free, price: 100.00 GEL", text(search, R.id.plate_search_price_view));
        assertEquals("124", text(search, R.id.lic_plate_middle_part));

        type(search.findViewById(R.id.lic_plate_right_part), "XY");
        idleUntil(() -> numbers.getCount() == 999);
        // Changing the letters reloads the list for the new series, now all 999 numbers, and
        // clears the chosen middle part.
        assertEquals("", text(search, R.id.lic_plate_middle_part));
    }

    @Test
    public void aBookingForAnotherPersonIsListedWithItsDetailsAndProlonged() {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        NewBookingActivity booking = searchAndBook(home, "TB", "777", "QQ");
        // With receiver type 2, the test also fills in the receiver's personal number and birth
        // date.
        choose(booking, R.id.plate_booking_receiver_type, 2);
        type(booking.findViewById(R.id.plate_booking_rec_pid), "01024056789");
        pickDate(booking, R.id.plate_booking_rec_bday, -9000);
        // Three days ahead, which the list later shows as the booking's day count.
        pickDate(booking, R.id.plate_booking_booking_end, 3);
        click(booking, R.id.plate_booking_pay);
        paymentPage(booking);
        // The prolongation comes later in the day than the booking, past the two seconds that the
        // screen adds to the booking's end.
        letTimePass(2500);

        PlatesBookingListActivity list = menu(home, R.id.home_quick_action_gov_plates, R.string.plates_title, PlatesBookingListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        // The new booking is expected as the list's last row.
        View last = row(list, rows.getAdapter().getItemCount() - 1);
        assertEquals("TB777QQ", text(last, R.id.plates_gov_number));
        assertEquals("3", text(last, R.id.plate_days_count));

        last.performClick();
        PlatesBookingDetailsActivity details = next(list, PlatesBookingDetailsActivity.class);
        assertEquals("Giorgi Beridze", text(details, R.id.plates_customer));
        // Both the account holder and the trusted receiver are shown.
        assertEquals("Nino Kapanadze", text(details, R.id.plates_trusted_customer));
        click(details, R.id.plate_btn_continue);
        ProlongBookingActivity prolong = next(details, ProlongBookingActivity.class);
        pickDate(prolong, R.id.plate_booking_booking_end, 8);
        // The booking ends 3 days ahead and is prolonged to 8, so 5 days are added at 5.00 a day,
        // which gives 25.00.
        assertEquals("5 days: 25.00 ლარი", text(prolong, R.id.plate_booking_price_view));
        click(prolong, R.id.plate_booking_pay);
        ApiServer.Transaction paid = paymentPage(prolong);
        assertEquals("81", paid.requestApplicationType);
        assertEquals(25, paid.amount, 0);
    }

    static VehicleCalculatorActivity calculator() {
        HomeActivity home = logIn(EMAIL, PASSWORD);
        click(home, R.id.tabs_calc);
        return next(home, VehicleCalculatorActivity.class);
    }

    @Test
    public void theCalculatorSendsTheChoicesAndShowsTheServersAmounts() {
        VehicleCalculatorActivity calculator = calculator();
        choose(calculator, R.id.calculator_wheel, 1);
        type(calculator.findViewById(R.id.calculator_engine_vol), "2000");
        click(calculator, R.id.calculator_btn_sum);
        idleUntil(() -> isShown(calculator, R.id.vehicle_calculator_response));
        assertEquals("9000.00 ლარი", text(calculator, R.id.calculator_excise_tax));
        assertEquals("100.00 ლარი", text(calculator, R.id.calculator_import_tax));
        // The total is the two taxes plus 315.00: 9000 + 100 + 315 = 9415.
        assertEquals("9415.00 ლარი", text(calculator, R.id.calculator_total_sum));
    }

    @Test
    public void theCalculatorChecksTheEngineBoundsOnlyWhileTheEngineIsAsked() {
        VehicleCalculatorActivity calculator = calculator();
        TextView engine = calculator.findViewById(R.id.calculator_engine_vol);
        // 99 is below the bound, 50001 is above it, and 9999999999 is beyond int's range; all
        // three must give the same error.
        for (String outOfBounds : new String[]{"99", "50001", "9999999999"}) {
            // Cleared each round, so the error read below is the one set by this click.
            engine.setError(null);
            type(engine, outOfBounds);
            click(calculator, R.id.calculator_btn_sum);
            assertEquals(calculator.getString(R.string.calculator_invalid_engine_size), engine.getError());
            // The progress view staying gone shows that no request was started for an out-of-range
            // engine.
            assertEquals(View.GONE, calculator.findViewById(R.id.abs_progress).getVisibility());
        }

        choose(calculator, R.id.calculator_type, 2);
        // Type 2 hides the engine field, so the bounds are no longer checked and the sum goes
        // through.
        assertEquals(View.GONE, engine.getVisibility());
        click(calculator, R.id.calculator_btn_sum);
        idleUntil(() -> isShown(calculator, R.id.vehicle_calculator_response));
        assertEquals("0.00 ლარი", text(calculator, R.id.calculator_excise_tax));
        // With no excise, the total is 315.00, the same amount the first calculator test adds on
        // top of its two taxes.
        assertEquals("315.00 ლარი", text(calculator, R.id.calculator_total_sum));
    }
}
