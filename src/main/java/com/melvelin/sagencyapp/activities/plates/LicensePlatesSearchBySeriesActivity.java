package com.melvelin.sagencyapp.activities.plates;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.plates.base.BaseLicensePlatesSearchActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.fragments.LicensePlateFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that lists free plate numbers of series specified by user.
 */
public class LicensePlatesSearchBySeriesActivity extends BaseLicensePlatesSearchActivity implements View.OnClickListener {

    /**
     * Contains number bins and their initial positions in list of plate numbers.
     */
    private Map<String, Integer> mBins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates fragment with layout for select by series search.
     */
    @Override
    protected LicensePlateFragment getLicensePlateFragment() {
        LicensePlateFragment licensePlateFragment = new LicensePlateFragment();

        licensePlateFragment.setConfig(LicensePlateFragment.SEARCH_BY_SERIES_PLATE);
        // This activity receives the fragment's entry and change events.
        licensePlateFragment.setPlateFragmentListener(this);

        return licensePlateFragment;
    }

    /**
     * Collects free plate numbers with same category specified by user.
     *
     * @param plateData Complete data of plate.
     */
    @Override
    public void onPlateEntered(String plateData) {
        getPlateSeries(plateData);
    }

    /**
     * Removes list with plate numbers and its related controls.
     */
    @Override
    public void onPlateChanged() {
        hideList();
    }

    /**
     * Returns free plate numbers with same category specified by user.
     */
    private void getPlateSeries(String plateSeries) {
        // The number list is shown only when the request succeeds.
        ApiClient.getService().getRangeNumbers(plateSeries).enqueue(new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                showList(data);
            }
        });
    }

    /**
     * Generates number bins and saves them with first item in its bin. Preparation for quick
     * access.
     *
     * @param data List of numbers.
     */
    private void generateBins(List<String> data) {
        // The map is rebuilt for every result, so bins from an earlier search never remain.
        mBins = new HashMap<String, Integer>();

        for (int i = 0; i < data.size(); i++) {
            // Each entry must parse as an int, or NumberFormatException is thrown. Integer
            // division groups numbers by hundreds: "257" gives bin 2.
            int bin = Integer.parseInt(data.get(i)) / 100;
            // Bin 2 gets the label "200-300". The upper bound belongs to the next bin, so 300 is
            // labelled "300-400".
            String binName = (100 * bin) + "-" + (100 * (bin + 1));

            // Only the first index seen for a bin is kept. That index is where the index list
            // jumps to.
            if (!mBins.containsKey(binName)) {
                mBins.put(binName, i);
            }
        }
    }

    /**
     * Initializes and displays list with plate numbers and its related controls.
     *
     * @param data List of plate numbers with same category specified by user.
     */
    private void showList(List<String> data) {
        generateBins(data);

        String[] binsArray = mBins.keySet().toArray(new String[mBins.size()]);
        // This is a string sort, so "1000-1100" comes before "200-300".
        Arrays.sort(binsArray);

        final ArrayAdapter<String> binsAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.view_plate_list_item, binsArray);
        mPlatesIndex.setAdapter(binsAdapter);
        mPlatesIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = binsAdapter.getItem(position);
                // The key always comes from mBins, so get returns an index into data.
                mPlatesNumbers.setSelection(mBins.get(key));
            }
        });

        // data is used unchanged, so list positions match the indices stored in mBins.
        mPlatesNumbers.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.view_plate_list_item, data));
        mPlatesNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = (String) parent.getItemAtPosition(position);
                // The picked number becomes the fragment's middle value before the price is
                // requested.
                numberChosen(number);
            }
        });

        mListContainer.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    /**
     * Removes plate numbers list and related controls.
     */
    private void hideList() {
        // A price from a previously picked number is hidden along with the list.
        mListContainer.setVisibility(View.GONE);
        hidePrice();
    }

    /**
     * Searches for price of number chosen by user.
     */
    private void numberChosen(String middleValue) {
        mLicensePlateFragment.setMiddleValue(middleValue);
        getPlatePrice(mLicensePlateFragment.getPlateData());

        hideBottomBar();
    }

    /**
     * Books plate found by price retrieval.
     */
    @Override
    public void onClick(View v) {
        bookPlate();
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.plates_search_series;
    }

    @Override
    protected void onViewsReady() {
    }
}
