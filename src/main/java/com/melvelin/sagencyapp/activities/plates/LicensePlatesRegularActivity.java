package com.melvelin.sagencyapp.activities.plates;

import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.plates.base.BaseLicensePlatesSearchActivity;
import com.melvelin.sagencyapp.fragments.LicensePlateFragment;

/**
 * Activity that searches for price of regular license plate.
 */
public class LicensePlatesRegularActivity extends BaseLicensePlatesSearchActivity implements LicensePlateFragment.PlateFragmentListener, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates fragment with layout for regular plate.
     */
    @Override
    protected LicensePlateFragment getLicensePlateFragment() {
        mLicensePlateFragment = new LicensePlateFragment();

        mLicensePlateFragment.setConfig(LicensePlateFragment.REGULAR_PLATE);
        // This activity receives the fragment's entry and change events.
        mLicensePlateFragment.setPlateFragmentListener(this);

        return mLicensePlateFragment;
    }

    /**
     * Starts searching for plate price.
     *
     * @param plateData Complete data of plate.
     */
    @Override
    public void onPlateEntered(String plateData) {
        // The price lookup starts as soon as plate entry completes, so no separate search click is
        // needed.
        getPlatePrice(plateData);
    }

    /**
     * Hides price, because plate changed.
     */
    @Override
    public void onPlateChanged() {
        // A price shown for the previous plate is hidden once the plate is edited.
        hidePrice();
    }

    /**
     * Books regular license plate.
     */
    @Override
    public void onClick(View v) {
        // A click always books, because the price was already requested on entry.
        bookPlate();
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.plates_simple_title;
    }

    @Override
    protected void onViewsReady() {
    }
}
