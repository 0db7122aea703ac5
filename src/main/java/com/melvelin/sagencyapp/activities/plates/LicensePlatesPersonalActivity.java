package com.melvelin.sagencyapp.activities.plates;

import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.plates.base.BaseLicensePlatesSearchActivity;
import com.melvelin.sagencyapp.fragments.LicensePlateFragment;

/**
 * Activity that searches for price of personal license plate.
 */
public class LicensePlatesPersonalActivity extends BaseLicensePlatesSearchActivity implements LicensePlateFragment.PlateFragmentListener, View.OnClickListener {

    /**
     * Variable signalizing that valid plate and its price are entered and user may book it.
     */
    private boolean mBookingPossible;

    /**
     * The button starts as the search action. It turns into booking only after a price has been
     * shown.
     */
    @Override
    protected void onViewsReady() {
        mBookButton.setText(R.string.plates_search_personal);
        mBookButton.setVisibility(View.VISIBLE);
    }

    /**
     * Creates fragment with layout for personal plate.
     */
    @Override
    protected LicensePlateFragment getLicensePlateFragment() {
        mLicensePlateFragment = new LicensePlateFragment();

        mLicensePlateFragment.setConfig(LicensePlateFragment.PERSONAL_PLATE);
        // This activity receives the fragment's entry and change events.
        mLicensePlateFragment.setPlateFragmentListener(this);

        return mLicensePlateFragment;
    }

    /**
     * Resets possibility of booking, if it was allowed for previously entered plate.
     *
     * @param plateData Complete data of plate.
     */
    @Override
    public void onPlateEntered(String plateData) {
        // Entering a plate starts no search here. It only cancels a booking state left over from
        // an earlier plate. The search runs on button click.
        if (mBookingPossible) {
            hidePrice();
            mBookButton.setText(R.string.plates_search_personal);
            mBookButton.setVisibility(View.VISIBLE);

            mBookingPossible = false;
        }
    }

    /**
     * Resets possibility of booking, because plate changed.
     */
    @Override
    public void onPlateChanged() {
        // Unlike onPlateEntered, this resets the booking state whether or not booking was
        // possible.
        hidePrice();
        mBookButton.setText(R.string.plates_search_personal);
        mBookButton.setVisibility(View.VISIBLE);

        mBookingPossible = false;
    }

    /**
     * Allows possibility of booking plate.
     */
    @Override
    protected void showPrice(boolean free, double price) {
        super.showPrice(free, price);

        // This flag is set after the price is displayed. It makes the next click book instead of
        // search.
        mBookingPossible = true;
    }

    /**
     * If booking is possible, it is made according to set data. Otherwise possibility of booking gets
     * checked.
     */
    @Override
    public void onClick(View v) {
        // This is a two-step button. The first click fetches the price, and a click after a price
        // is shown books.
        if (mBookingPossible) {
            bookPlate();
        } else {
            // No request is sent unless the fragment reports complete input. Otherwise only an
            // error is shown.
            if (mLicensePlateFragment.isReady()) {
                getPlatePrice(mLicensePlateFragment.getPlateData());
            } else {
                mLicensePlateFragment.showError(R.string.valid_personal_plate_bad);
            }
        }
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.plates_personal;
    }
}
