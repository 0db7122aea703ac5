/*
 * Provides the shared search screen for license plates. onCreate binds the price view, book button
 * and list views, places the subclass's LicensePlateFragment in the fragment container, and only
 * then calls onViewsReady so subclasses configure fully bound views. Subclasses call
 * getPlatePrice, whose asynchronous reply reaches showPrice only if the fragment still holds the
 * plate that was asked about; hidePrice clears the result again. bookPlate packs the fragment's
 * current plate into a BookedNumberModel and opens NewBookingActivity with it.
 */
package com.melvelin.sagencyapp.activities.plates.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.activities.plates.NewBookingActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.fragments.LicensePlateFragment;
import com.melvelin.sagencyapp.model.object.BookedNumberModel;
import com.melvelin.sagencyapp.model.object.NumberInfo;
import com.melvelin.sagencyapp.views.SaTextView;

public abstract class BaseLicensePlatesSearchActivity extends ActionBarActivity implements LicensePlateFragment.PlateFragmentListener, View.OnClickListener {
    protected Button mBookButton;
    protected SaTextView mPriceView;
    protected LicensePlateFragment mLicensePlateFragment;
    protected ListView mPlatesIndex;
    protected ListView mPlatesNumbers;
    protected RelativeLayout mListContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBookButton = findViewById(R.id.plate_search_book_plate);
        mBookButton.setOnClickListener(this);
        mPriceView = findViewById(R.id.plate_search_price_view);
        mPlatesIndex = findViewById(R.id.plate_search_index_list);
        mPlatesNumbers = findViewById(R.id.plate_search_numbers_list);
        mListContainer = findViewById(R.id.plate_search_list_container);

        // The fragment stored here is the one that getPlatePrice and getBookedNumberModel read the
        // plate from, so it must be the instance placed in the container below.
        mLicensePlateFragment = getLicensePlateFragment();
        getFragmentManager().beginTransaction().replace(R.id.plate_search_fragment_container, mLicensePlateFragment).commit();
        // Runs last, after every field is bound; the fragment transaction has only been committed,
        // and commit is asynchronous, so the fragment may not be attached yet.
        onViewsReady();
    }

    /**
     * A free plate shows its price on green with the book button visible; a booked plate shows the
     * booked text on yellow and hides the button, and price is then ignored. Both branches reveal
     * the price view and hide the keyboard.
     */
    protected void showPrice(boolean free, double price) {
        if (free) {
            mPriceView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_green));
            // The vacant-price format string receives the raw double, so a price of 150.0 is
            // formatted by whatever specifier that resource holds.
            mPriceView.setText(String.format(getString(R.string.plates_plate_vacant_price), price));
            mBookButton.setText(R.string.plates_book_plate);
            mBookButton.setVisibility(View.VISIBLE);
        } else {
            mPriceView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
            mPriceView.setText(getString(R.string.plates_booked));
            mBookButton.setVisibility(View.GONE);
        }

        mPriceView.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    protected void hidePrice() {
        mPriceView.setVisibility(View.GONE);
        mBookButton.setVisibility(View.GONE);
    }

    protected abstract void onViewsReady();

    protected abstract LicensePlateFragment getLicensePlateFragment();

    protected void getPlatePrice(final String plate) {
        ApiClient.getService().getNumberInfo(plate).enqueue(new Callback<NumberInfo>() {
            @Override
            public void onSuccess(NumberInfo data) {
                // A null body, or a plate edited since the request, leaves the price view as it was.
                if (data != null && plate.equals(mLicensePlateFragment.getPlateData())) {
                    showPrice(data.isNumberFree, data.numberPrice);
                }
            }
        });
    }


    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    @Override
    protected int getView() {
        return R.layout._abstract_activity_plate_search;
    }

    /**
     * Only govNum is filled in; every other field of the model keeps its default, and the booking
     * screen reads endDate and bookAnnulDate from it.
     */
    protected BookedNumberModel getBookedNumberModel() {
        BookedNumberModel model = new BookedNumberModel();
        model.govNum = mLicensePlateFragment.getPlateData();
        return model;
    }

    protected void bookPlate() {
        Intent intent = new Intent(this, NewBookingActivity.class);
        // BasePlateBookingActivity.onCreate reads this extra back with getSerializableExtra under
        // the same key.
        intent.putExtra(BasePlateBookingActivity.BOOKE_NUMBER_MODEL, getBookedNumberModel());
        startActivity(intent);
    }
}
