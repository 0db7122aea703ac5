/*
 * Each constant ties a title string to the activity it opens, an optional payload, whether it is a
 * root item and whether it needs a signed-in user. Root items that open MenuActivity expand into
 * child constants, and shouldShow filters any item by login state. Children are declared first
 * because a constant's arguments may only name constants declared above it; a later one would be
 * an illegal forward reference.
 */
package com.melvelin.sagencyapp.views;

import android.app.Activity;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.activities.ProfileActivity;
import com.melvelin.sagencyapp.activities.VehicleCalculatorActivity;
import com.melvelin.sagencyapp.activities.drivingTests.StartDrivingExamActivity;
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

/**
 * The app's navigation. Root items are listed in the drawer; an item that opens MenuActivity
 * carries its children as payload, and an exam item carries the exam type.
 */
public enum MenuItem {
    // children of PLATE_SEARCH
    PLATES_REGULAR(R.string.plates_simple_title, LicensePlatesRegularActivity.class, null, false, false),
    /**
     * With PLATES_REGULAR and PLATES_SERIES, one of three plate children with needsLogin false;
     * only PLATES_BOOKED needs an account.
     */
    PLATES_PERSONAL(R.string.plates_search_personal, LicensePlatesPersonalActivity.class, null, false, false),
    PLATES_SERIES(R.string.plates_search_series, LicensePlatesSearchBySeriesActivity.class, null, false, false),
    PLATES_BOOKED(R.string.plates_title, PlatesBookingListActivity.class, null, false, true),

    // children of ONLINE_SERVICES
    FORM_LICENSE_VALIDITY(R.string.form_title_license_validity, AuthenticityDriversLicenseActivity.class, null, false, true),
    FORM_CAR_LEGAL(R.string.form_title_car_legal, AutoLegalStatusActivity.class, null, false, true),
    FORM_CROSS_BORDER(R.string.form_title_cross_border, BorderCrossingActivity.class, null, false, true),
    FORM_CONVICTION(R.string.form_title_conviction, ConvictionActivity.class, null, false, true),
    FORM_LICENSE_REPLACE(R.string.form_title_license_replace, DriverLicenseLostActivity.class, null, false, true),
    FORM_LOST(R.string.form_title_lost, PersonLostActivity.class, null, false, true),
    FORM_WEAPON_LEGAL_STATUS(R.string.form_title_weapon_legal_status, WeaponLegalStatusActivity.class, null, false, true),

    // drawer
    PROFILE(R.string.profile_title, ProfileActivity.class, null, true, true),
    MY_VEHICLES(R.string.auto_title, AutoMobilesListActivity.class, null, true, true),
    MY_DRIVERS_LICENSES(R.string.drivers_license_title, DriversLicenseListActivity.class, null, true, true),
    MY_PASSED_EXAMS(R.string.passed_exams_title, PassedExamListActivity.class, null, true, true),
    MY_WEAPONS(R.string.weapons_title, WeaponsListActivity.class, null, true, true),
    MY_APPLICATIONS(R.string.applications_title, ApplicationsListActivity.class, null, true, true),
    /**
     * needsLogin is false here, unlike ONLINE_SERVICES, so this submenu passes shouldShow(false).
     */
    PLATE_SEARCH(R.string.menu_plates, MenuActivity.class,
            new MenuItem[]{PLATES_REGULAR, PLATES_PERSONAL, PLATES_SERIES, PLATES_BOOKED}, true, false),
    /**
     * The parent and all seven of its children need login, so the whole group fails
     * shouldShow(false).
     */
    ONLINE_SERVICES(R.string.menu_online_services, MenuActivity.class,
            new MenuItem[]{FORM_LICENSE_VALIDITY, FORM_CAR_LEGAL, FORM_CROSS_BORDER, FORM_CONVICTION,
                    FORM_LICENSE_REPLACE, FORM_LOST, FORM_WEAPON_LEGAL_STATUS}, true, true),
    /**
     * The payload is the exam type value from StartDrivingExamActivity; ONLINE_TEST passes TEST,
     * so both items open the same screen in different modes.
     */
    ONLINE_PRACTICE(R.string.exam_practice_title, StartDrivingExamActivity.class, StartDrivingExamActivity.PRACTICE, true, false),
    ONLINE_TEST(R.string.exam_test_title, StartDrivingExamActivity.class, StartDrivingExamActivity.TEST, true, false),
    CALCULATOR(R.string.calculator_title, VehicleCalculatorActivity.class, null, true, false);

    public final int title;
    /**
     * Always null: no constructor argument sets it.
     */
    public final Integer imageRes = null;
    public final Class<? extends Activity> activity;
    /**
     * Unlike the other fields it is not final, and an enum constant is shared, so any assignment
     * is seen by every later reader of that constant.
     */
    public Object payload;
    /**
     * True for the eleven items under the drawer heading and false for the eleven children.
     */
    public final boolean isRootLevel;
    private final boolean needsLogin;

    /**
     * The payload type depends on the item: a MenuItem array for submenus, an exam type for exam
     * items, and null otherwise.
     */
    MenuItem(int title, Class<? extends Activity> activity, Object payload, boolean isRootLevel, boolean needsLogin) {
        this.title = title;
        this.activity = activity;
        this.payload = payload;
        this.isRootLevel = isRootLevel;
        this.needsLogin = needsLogin;
    }

    /**
     * Signed in, every item passes; signed out, only items built with needsLogin false pass. For
     * example, CALCULATOR passes and MY_VEHICLES does not.
     */
    public boolean shouldShow(boolean userLoggedIn) {
        return userLoggedIn || !needsLogin;
    }
}
