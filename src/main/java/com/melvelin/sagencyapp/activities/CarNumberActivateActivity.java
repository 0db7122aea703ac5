package com.melvelin.sagencyapp.activities;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;

/**
 * Opened by a vehicle's activation button. It only tells how a number is activated and sends
 * nothing.
 */
public class CarNumberActivateActivity extends ActionBarActivity {

    @Override
    protected int getActionBarTitle() {
        return R.string.car_number_activate_title;
    }

    @Override
    protected int getView() {
        return R.layout.activity_car_number_activate;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }
}
