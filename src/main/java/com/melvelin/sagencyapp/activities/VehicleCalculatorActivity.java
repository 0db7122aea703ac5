/*
 * Builds a vehicle import-cost request from three spinners and an engine-volume field, posts it
 * with ApiClient and shows the returned amounts. Picking a vehicle type toggles which inputs are
 * visible, and refreshRequestModel copies only the visible ones into a fresh
 * VehicleCalculatorModel. The sum button hides the keyboard and runs submit, which refreshes the
 * model, validates it, shows progress and fills the result panel on success. Any spinner change
 * hides the result panel, so shown amounts always match the current inputs.
 */
package com.melvelin.sagencyapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.misc.validation.Validator;
import com.melvelin.sagencyapp.model.object.CalculatorModel;
import com.melvelin.sagencyapp.model.object.VehicleCalculatorModel;
import com.melvelin.sagencyapp.model.object.VehicleType;
import com.melvelin.sagencyapp.model.object.VehicleWheelType;
import com.melvelin.sagencyapp.views.SaEditText;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unchecked"})
public class VehicleCalculatorActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Only the sum button is wired to this listener in onCreate, but the id check keeps other
        // views from triggering a request.
        if (view.getId() == R.id.calculator_btn_sum) {
            hideSoftKeyboard();
            submit();
        }
    }

    // Spinner adapter that shows localized strings while keeping a parallel array of the real
    // values. Index i of the string list must describe index i of realData; the lists built from
    // values() keep that order.
    class Adapter<T> extends ArrayAdapter<String> {
        public T[] getRealData() {
            return realData;
        }

        /**
         * Maps a display position back to its value, for example position 0 of the type spinner to
         * VehicleType.values()[0]. When realData is null, as for the year spinner, the displayed
         * String itself is returned through the unchecked cast.
         */
        public T getRealItem(int position) {
            if (realData != null) {
                return realData[position];
            }
            return (T) getItem(position);
        }

        public void setRealData(T[] realData) {
            this.realData = realData;
        }

        private T[] realData;

        /**
         * The prefix is a string resource id resolved once here; the layout id passed to super is
         * 0 because both view methods inflate their own layouts.
         */
        public Adapter(Context context, T[] realData, List<String> objects, int prefix) {
            super(context, 0, objects);
            this.prefix = getString(prefix);
            this.realData = realData;
        }

        private String prefix;

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            SaTextView view = (SaTextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_spinner_list_item, parent, false);

            view.setText(getItem(position));

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SaTextView view = (SaTextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_spinner_item, parent, false);

            view.setText(prefix + " " + getItem(position));
            return view;
        }
    }

    // The annotation records the allowed engine volume, 100 to 50000, and the message resource for
    // values outside it.
    @Valid(max = 50000, message = R.string.calculator_invalid_engine_size, min = 100)
    private SaEditText mEngineVolume;
    private Spinner mProdYear, mWheelType, mCarType;
    // Replaced by a new instance on every refreshRequestModel, so it never keeps values from an
    // earlier submission.
    private VehicleCalculatorModel vehicleCalculatorModel = new VehicleCalculatorModel();
    private Validator validator = new Validator();
    @Override
    protected int getView() {
        return R.layout.activity_vehicle_calculator;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.calculator_title;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups work only after super.onCreate, which inflates this screen's layout into
        // the shared content frame.
        mProdYear = findViewById(R.id.calculator_prod_year);
        mWheelType = findViewById(R.id.calculator_wheel);
        mCarType = findViewById(R.id.calculator_type);
        mEngineVolume = findViewById(R.id.calculator_engine_vol);

        // No real-value array is passed, so getRealItem returns the year string and
        // refreshRequestModel parses it with Integer.parseInt.
        mProdYear.setAdapter(new Adapter(getApplicationContext(), null, getYearsArray(), R.string.calculator_year_prefix));
        mProdYear.setOnItemSelectedListener(this);

        mWheelType.setAdapter(new Adapter(getApplicationContext(), VehicleWheelType.values(), getVehicleWheelsArray(), R.string.calculator_wheel_prefix));
        mWheelType.setOnItemSelectedListener(this);

        mCarType.setAdapter(new Adapter(getApplicationContext(), VehicleType.values(), getVehicleTypesArray(), R.string.calculator_car_type_prefix));
        mCarType.setOnItemSelectedListener(this);

        findViewById(R.id.calculator_btn_sum).setOnClickListener(this);

        validator.attach(this);

        // Must run after mEngineVolume is assigned, because hideSoftKeyboard takes its window
        // token from that field.
        hideSoftKeyboard();
    }

    // Lists 100 years, newest first: if the current year is Y, the entries are Y, Y-1, …, Y-99.
    private List<String> getYearsArray() {
        List<String> res = new ArrayList<>();

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        for (int i = 0; i < 100; i++) {
            res.add(String.valueOf(currentYear - i));
        }

        return res;
    }

    // Names come from string resources in values() order, which is the order getRealItem relies
    // on.
    private List<String> getVehicleTypesArray() {
        List<String> res = new ArrayList<>();

        for (VehicleType vehicleType : VehicleType.values()) {
            res.add(getString(vehicleType.getName()));
        }

        return res;
    }

    private List<String> getVehicleWheelsArray() {
        List<String> res = new ArrayList<>();

        for (VehicleWheelType wheelType : VehicleWheelType.values()) {
            res.add(getString(wheelType.getName()));
        }

        return res;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.calculator_type) {
            // For Electro, the engine volume, production year and wheel inputs are hidden.
            // refreshRequestModel skips hidden inputs, so an electric vehicle request carries only
            // its type.
            VehicleType type = ((Adapter<VehicleType>) parent.getAdapter()).getRealItem(position);
            if (type != VehicleType.Electro) {
                findViewById(R.id.calculator_eng_vol_container).setVisibility(View.VISIBLE);
                mEngineVolume.setVisibility(View.VISIBLE);
                mProdYear.setVisibility(View.VISIBLE);
                mWheelType.setVisibility(View.VISIBLE);
            } else {
                mEngineVolume.setVisibility(View.GONE);
                findViewById(R.id.calculator_eng_vol_container).setVisibility(View.GONE);
                mProdYear.setVisibility(View.GONE);
                mWheelType.setVisibility(View.GONE);
            }
        }

        // Runs for every spinner, including year and wheel, so any change clears results that
        // belonged to the old inputs.
        hideData();
    }

    private void refreshRequestModel() {
        vehicleCalculatorModel = new VehicleCalculatorModel();

        vehicleCalculatorModel.vehicleType = ((Adapter<VehicleType>) mCarType.getAdapter()).getRealItem(mCarType.getSelectedItemPosition());

        // Visibility, not selection, decides inclusion. Fields left out keep the defaults of the
        // new model.
        if (isVisible(mProdYear)) {
            vehicleCalculatorModel.vehicleYear = Integer.parseInt((String) mProdYear.getSelectedItem());
        }

        // An empty engine field is skipped rather than parsed, leaving engineVolume at its default
        // for the validator to judge.
        if (isVisible(mEngineVolume) && mEngineVolume.getText().length() != 0) {
            vehicleCalculatorModel.engineVolume = Integer.parseInt(mEngineVolume.getText().toString());
        }

        if (isVisible(mWheelType)) {
            vehicleCalculatorModel.vehicleWheelType = ((Adapter<VehicleWheelType>) mWheelType.getAdapter()).getRealItem(mWheelType.getSelectedItemPosition());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // The model is rebuilt before validation, so the validator and the request both see the
    // current inputs.
    private void submit() {
        refreshRequestModel();

        if (!validator.validate())
            return;

        // Hides the content frame until the callback calls hideProgress. Only onSuccess is
        // overridden here, and a null body just ends the progress without showing results.
        showProgress();

        ApiClient.getService()
                .getVehicleCalculatorInfo(vehicleCalculatorModel)
                .enqueue(new Callback<CalculatorModel>() {
                    @Override
                    public void onSuccess(CalculatorModel data) {
                        hideProgress();
                        if (data != null) {
                            showData(data);
                        }
                    }
                });
    }

    // Each amount is passed through Convertor.toGEL before display. The panel is made visible only
    // after all six fields are filled.
    private void showData(CalculatorModel data) {
        ((SaTextView) findViewById(R.id.calculator_val_revenue_service)).setText(Convertor.toGEL(data.revenueService));
        ((SaTextView) findViewById(R.id.calculator_declaration_fee)).setText(Convertor.toGEL(data.declarationFee));
        ((SaTextView) findViewById(R.id.calculator_expert_review)).setText(Convertor.toGEL(data.expertReview));

        ((SaTextView) findViewById(R.id.calculator_excise_tax)).setText(Convertor.toGEL(data.exciseTax));
        ((SaTextView) findViewById(R.id.calculator_import_tax)).setText(Convertor.toGEL(data.importTax));
        ((SaTextView) findViewById(R.id.calculator_total_sum)).setText(Convertor.toGEL(data.sum));

        findViewById(R.id.vehicle_calculator_response).setVisibility(View.VISIBLE);
    }

    private void hideData() {
        findViewById(R.id.vehicle_calculator_response).setVisibility(View.GONE);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEngineVolume.getWindowToken(), 0);
    }
}
