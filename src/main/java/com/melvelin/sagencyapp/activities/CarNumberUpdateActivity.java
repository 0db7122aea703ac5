/*
 * Lets the user pick a new plate number for a vehicle, passed in through the intent, and forwards
 * the choice to CarNumberUpdateDetailsActivity. A radio group switches between two modes. In free
 * mode the user picks an office, then a free number from that office's list. In paid mode the user
 * picks an office and types a personal plate in three fields, which is priced by the server. Both
 * modes write to the shared fields isFree, agencyOfficeModel, selectedNumber and
 * selectedPaidNumber, and the next button becomes usable only after showPrice reports an available
 * number. The free path books the number before navigating; the paid path navigates straight away.
 */
package com.melvelin.sagencyapp.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.model.object.AgencyOfficeModelBy;
import com.melvelin.sagencyapp.model.object.BookFreeNumberModel;
import com.melvelin.sagencyapp.model.object.BookNumberRequest;
import com.melvelin.sagencyapp.model.object.BookNumberResult;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.model.object.FreeNumbersDto;
import com.melvelin.sagencyapp.model.object.NumberInfoAndPrice;
import com.melvelin.sagencyapp.model.object.PlateReceiverType;
import com.melvelin.sagencyapp.model.object.RenewableRequestModel;
import com.melvelin.sagencyapp.model.object.ResponseStatusModel;
import com.melvelin.sagencyapp.model.object.VehicleModel;
import com.melvelin.sagencyapp.views.SaEditText;
import com.melvelin.sagencyapp.views.SaTextView;

import ge.gogichaishvili.searchablespinner.SearchableNumberSpinner;
import ge.gogichaishvili.searchablespinner.SearchableSpinner;

import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class CarNumberUpdateActivity extends ActionBarActivity {

    SearchableSpinner spinner_city;

    SearchableSpinner spinner_city_paid;
    SearchableNumberSpinner spinner_numbers;
    Button nextButton;

    LinearLayout personal_number_ll;

    RadioGroup radioGroup;
    /**
     * Starts true, so free mode is assumed before any radio change. onClick reads it to decide
     * whether to book a free number or forward a paid one.
     */
    boolean isFree = true;

    SaTextView info_and_price_view;
    SaEditText lic_plate_left_part;
    SaEditText lic_plate_middle_part;
    SaEditText lic_plate_right_part;
    /**
     * Set by the free-number spinner. Cleared on every mode switch or a null pick. The free path
     * needs it together with agencyOfficeModel.
     */
    FreeNumbersDto selectedNumber;
    /**
     * Set only by a price response that still matches the typed plate. Cleared whenever the plate
     * becomes incomplete or the mode changes.
     */
    NumberInfoAndPrice selectedPaidNumber;

    /**
     * Shared by both modes and set by whichever city spinner fired last. Every mode switch resets
     * it to null.
     */
    AgencyOfficeModelBy agencyOfficeModel;

    /**
     * Read once from the intent; its govNumber and certNumber are copied into every request model
     * built here and sent with each price check.
     */
    VehicleModel myCarModel;

    @Override
    protected int getActionBarTitle() {
        return R.string.select_number;
    }
    @Override
    protected int getView() {
        return R.layout.activity_car_number_update;
    }
    @Override
    protected boolean supportsBackAction() {
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The selections here live in plain fields that this class does not save, so fixing the
        // orientation keeps a rotation from rebuilding the screen and refetching both office
        // lists.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        spinner_city = findViewById(R.id.spinner_city);
        spinner_city_paid = findViewById(R.id.spinner_city_paid);

        spinner_numbers = findViewById(R.id.spinner_numbers);

        personal_number_ll = findViewById(R.id.personal_number_ll);

        radioGroup = findViewById(R.id.radioGroup);

        nextButton = findViewById(R.id.next);

        info_and_price_view = findViewById(R.id.plate_search_price_view);

        lic_plate_left_part = findViewById(R.id.lic_plate_left_part);
        lic_plate_middle_part = findViewById(R.id.lic_plate_middle_part);
        lic_plate_right_part = findViewById(R.id.lic_plate_right_part);

        // One filter array serves both outer plate parts: at most two characters, upper-cased, so
        // typing "ab" yields "AB". The middle part gets no filter here, so its three-character
        // rule is enforced only by isReady.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(2);
        filters[1] = new InputFilter.AllCaps();
        lic_plate_left_part.setFilters(filters);
        lic_plate_right_part.setFilters(filters);

        // The caller must supply a bundle under "bundle" holding a VehicleModel under
        // "vehicleModel". If the bundle is missing, getBundleExtra returns null and the next call
        // throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        myCarModel = ((VehicleModel)bundle.getSerializable("vehicleModel"));

        // Both office lists are requested at creation, one for each city spinner, so either mode
        // can be used without waiting for a switch.
        getData();
        getPaidData();

        // Both branches reset exactly the same state and differ only in which views are visible
        // and the value of isFree. Switching mode therefore always drops the office, number, typed
        // plate and price, and disables next.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButtonFree) {
                    spinner_city.setVisibility(View.VISIBLE);
                    spinner_numbers.setVisibility(View.VISIBLE);

                    spinner_city_paid.setVisibility(View.GONE);
                    personal_number_ll.setVisibility(View.GONE);


                    spinner_city.reset();
                    agencyOfficeModel = null;
                    spinner_numbers.reset();
                    spinner_numbers.disable();
                    selectedNumber = null;

                    spinner_city_paid.reset();
                    selectedPaidNumber = null;
                    // Clearing the plate text fires the text watchers below. They see an
                    // incomplete plate and clear selectedPaidNumber again, which is harmless.
                    lic_plate_right_part.getText().clear();
                    // The plate fields stay disabled until a paid-mode city is picked; the
                    // spinner_city_paid listener re-enables them.
                    lic_plate_right_part.setEnabled(false);
                    lic_plate_left_part.getText().clear();
                    lic_plate_left_part.setEnabled(false);
                    lic_plate_middle_part.getText().clear();
                    lic_plate_middle_part.setEnabled(false);

                    hidePrice();

                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);

                    isFree = true;

                }
                if (checkedId == R.id.radioButtonBuy) {
                    spinner_city.setVisibility(View.GONE);
                    spinner_numbers.setVisibility(View.GONE);

                    spinner_city_paid.setVisibility(View.VISIBLE);
                    personal_number_ll.setVisibility(View.VISIBLE);

                    spinner_city.reset();
                    agencyOfficeModel = null;
                    spinner_numbers.reset();
                    spinner_numbers.disable();
                    selectedNumber = null;

                    spinner_city_paid.reset();
                    selectedPaidNumber = null;
                    lic_plate_right_part.getText().clear();
                    lic_plate_right_part.setEnabled(false);
                    lic_plate_left_part.getText().clear();
                    lic_plate_left_part.setEnabled(false);
                    lic_plate_middle_part.getText().clear();
                    lic_plate_middle_part.setEnabled(false);

                    hidePrice();

                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);

                    isFree = false;
                }
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both modes need an office. Free mode also needs a picked number, and paid mode a
                // priced plate. Without them the click does nothing.
                if (isFree && (selectedNumber == null || agencyOfficeModel == null)) {
                    return;
                } else if (!isFree && (selectedPaidNumber == null || agencyOfficeModel == null)) {
                    return;
                }

                // Free numbers are booked first, and navigation waits for the booking response.
                // Paid numbers go to the details screen with no booking call made here.
                if (isFree) {
                    bookingFreeNumber();
                }else {
                    showProgress();
                    Intent intent = new Intent(CarNumberUpdateActivity.this, CarNumberUpdateDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    RenewableRequestModel renewableRequestModel = new RenewableRequestModel();
                    // The branch id is widened to double, e.g. 12 becomes 12.0.
                    renewableRequestModel.setBranchId((double) agencyOfficeModel.getBranchId());
                    renewableRequestModel.setFullGovNumber(selectedPaidNumber.fullGovNumber);
                    // Number type 2 is used on the paid path and 1 on the free path. No request or
                    // application id is set here because nothing has been booked yet.
                    renewableRequestModel.setNumberType(2);
                    renewableRequestModel.setDeliveryType(1);
                    renewableRequestModel.setOldNumber(myCarModel.govNumber);
                    renewableRequestModel.setOldTechPassportNumber(myCarModel.certNumber);
                    bundle.putSerializable("renewableRequestModel", renewableRequestModel);
                    bundle.putSerializable("agencyOfficeModel", agencyOfficeModel);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    hideProgress();


                }


            }
        });

        // Picking a city, or clearing it, first drops the previous number list and price and
        // disables next. Only a non-null pick fetches free numbers for that office's branchId.
        spinner_city.setItemSelectedListener(obj -> {
            spinner_numbers.reset();
            hidePrice();

            nextButton.setAlpha(0.5f);
            nextButton.setEnabled(false);

            if (obj == null) {
                agencyOfficeModel = null;
            } else {
                agencyOfficeModel = (AgencyOfficeModelBy)obj;
                showProgress();
                ApiClient.getService().GetFreeNumbers(agencyOfficeModel.branchId).enqueue(new Callback<List<FreeNumbersDto>>() {
                    @Override
                    public void onSuccess(List<FreeNumbersDto> data) {
                        // The list is bound as returned. On failure the throwable's message is
                        // shown as a toast and the numbers spinner stays empty.
                        spinner_numbers.bindData(data);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<List<FreeNumbersDto>> call, Throwable t) {
                        super.onFailure(call, t);
                        Toast.makeText(CarNumberUpdateActivity.this.getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
            }
        });


        // Each pick runs a capacity check. The response status is passed to showPrice as
        // availability with the fixed price 70, so next becomes usable only when status is true. A
        // null response leaves the price hidden.
        spinner_numbers.setItemSelectedListener(obj -> {
            if (obj == null) {
                selectedNumber = null;
            } else {
                selectedNumber = ((FreeNumbersDto)obj);
                showProgress();
                ApiClient.getService().CheckBookCapacibility(selectedNumber.getId()).enqueue(new Callback<ResponseStatusModel>() {
                    @Override
                    public void onSuccess(ResponseStatusModel data) {
                        if (data != null) {
                            showPrice(data.status,70);
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<ResponseStatusModel> call, Throwable t) {
                        super.onFailure(call, t);
                        Toast.makeText(CarNumberUpdateActivity.this.getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });



            }
        });
        // Unlike the free-mode city listener, this one stores the office without a null check or
        // any reset, and only unlocks the plate fields. A null pick stores null, which the onClick
        // guard catches.
        spinner_city_paid.setItemSelectedListener(obj -> {
            agencyOfficeModel = (AgencyOfficeModelBy)obj;

            lic_plate_left_part.setEnabled(true);
            lic_plate_middle_part.setEnabled(true);
            lic_plate_right_part.setEnabled(true);
        });

        lic_plate_left_part.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /* do nothing here */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* do nothing here */
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Focus jumps to the middle part once two characters are in. Each of the three
                // watchers ends with the same check: a complete plate starts a price lookup, while
                // an incomplete one drops the paid selection and disables next.
                if (s.length() == 2) lic_plate_middle_part.requestFocus();

                if (isReady()) {
                    getPaidNumberPriceAndAvailability();
                } else {
                    selectedPaidNumber = null;
                    hidePrice();
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            }
        });

        lic_plate_middle_part.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /* do nothing here */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* do nothing here */
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The middle part advances to the right part at three characters and returns to
                // the left part when emptied. Together with the right part's watcher, this lets
                // backspace walk back across the fields.
                if (s.length() >= 3) lic_plate_right_part.requestFocus();

                if (s.length() <= 0) lic_plate_left_part.requestFocus();

                // If the plate is filled show the price and nextButton
                if (isReady()) {
                    getPaidNumberPriceAndAvailability();
                } else {
                    selectedPaidNumber = null;
                    hidePrice();
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);

                }
            }
        });

        lic_plate_right_part.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /* do nothing here */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* do nothing here */
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the right part moves focus back to the middle part.
                if (s.length() <= 0) lic_plate_middle_part.requestFocus();

                // The user filled out the plate
                if (s.length() >= 2) {
                    CarNumberUpdateActivity.this.hideKeyboard();
                }

                // If the plate is filled show the price and nextButton
                if (isReady()) {
                    getPaidNumberPriceAndAvailability();
                } else {
                    selectedPaidNumber = null;
                    hidePrice();
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);

                }
            }
        });


    }

    /**
     * Loads offices with argument 1 into the free-mode city spinner. getPaidData does the same
     * with argument 2 for the paid-mode spinner.
     */
    private void getData() {
        showProgress();
        ApiClient.getService().agencyOfficesBy(1).enqueue(new Callback <List<AgencyOfficeModelBy>> () {
            @Override
            public void onSuccess(List<AgencyOfficeModelBy> data) {
                spinner_city.bindData(data);
                hideProgress();
            }
            @Override
            public void onFailure(Call<List<AgencyOfficeModelBy>> call, Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(CarNumberUpdateActivity.this.getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    private void getPaidData() {
        showProgress();
        ApiClient.getService().agencyOfficesBy(2).enqueue(new Callback <List<AgencyOfficeModelBy>> () {
            @Override
            public void onSuccess(List<AgencyOfficeModelBy> data) {
                spinner_city_paid.bindData(data);
                hideProgress();
            }
            @Override
            public void onFailure(Call<List<AgencyOfficeModelBy>> call, Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(CarNumberUpdateActivity.this.getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    /**
     * Books selectedNumber by its id. A false Status shows a toast and leaves the user on this
     * screen. A null response only hides progress.
     */
    private void bookingFreeNumber() {
        showProgress();
        ApiClient.getService().bookNumber(selectedNumber.getId()).enqueue(new Callback <BookFreeNumberModel> () {
            @Override
            public void onSuccess(BookFreeNumberModel data) {
                if (data != null) {
                    if (!data.Status) {
                        Toast.makeText(CarNumberUpdateActivity.this,"სამწუხაროდ ნომერი უკვე დაკავებულია!",Toast.LENGTH_SHORT).show();
                        hideProgress();
                        return;
                    }
                    Intent intent = new Intent(CarNumberUpdateActivity.this, CarNumberUpdateDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    RenewableRequestModel renewableRequestModel = new RenewableRequestModel();
                    renewableRequestModel.setBranchId((double) agencyOfficeModel.getBranchId());
                    renewableRequestModel.setFullGovNumber(selectedNumber.getFullNumber());
                    renewableRequestModel.setNumberType(1);
                    renewableRequestModel.setDeliveryType(1);
                    renewableRequestModel.setOldNumber(myCarModel.govNumber);
                    renewableRequestModel.setOldTechPassportNumber(myCarModel.certNumber);
                    // The booking response Id is used both as the application id and as the
                    // request id.
                    renewableRequestModel.setReqApplicationId(data.Id);
                    renewableRequestModel.setRequestId(data.Id);
                    bundle.putSerializable("renewableRequestModel", renewableRequestModel);
                    bundle.putSerializable("agencyOfficeModel", agencyOfficeModel);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    hideProgress();
                }
                hideProgress();
            }
            @Override
            public void onFailure(Call<BookFreeNumberModel> call, Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(CarNumberUpdateActivity.this.getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    private void bookingPaidNumber () {
        int bookToDate = (int) new Date().getTime();
        BookNumberRequest req = new BookNumberRequest();
        req.receiverType = PlateReceiverType.Own;
        req.govNumber = selectedPaidNumber.fullGovNumber;
        req.bookToDate = bookToDate;

        showProgress();
        ApiClient.getService().bookNumberOldVersion(req).enqueue(new Callback <BookNumberResult> () {
            @Override
            public void onSuccess(BookNumberResult data) {
                if (data != null) {
                    if (data.errorCodes != ErrorCodes.Success) {
                        Toast.makeText(CarNumberUpdateActivity.this,"შეცდომა",Toast.LENGTH_SHORT).show();
                        hideProgress();
                        return;
                    }
                    Intent intent = new Intent(CarNumberUpdateActivity.this, CarNumberUpdateDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    RenewableRequestModel renewableRequestModel = new RenewableRequestModel();
                    renewableRequestModel.setBranchId((double) agencyOfficeModel.getBranchId());
                    renewableRequestModel.setFullGovNumber(selectedPaidNumber.fullGovNumber);
                    renewableRequestModel.setNumberType(2);
                    renewableRequestModel.setDeliveryType(1);
                    renewableRequestModel.setOldNumber(myCarModel.govNumber);
                    renewableRequestModel.setOldTechPassportNumber(myCarModel.certNumber);
                    bundle.putSerializable("renewableRequestModel", renewableRequestModel);
                    bundle.putSerializable("agencyOfficeModel", agencyOfficeModel);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    hideProgress();
                }
                hideProgress();
            }
            @Override
            public void onFailure(Call<BookNumberResult> call, Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(CarNumberUpdateActivity.this.getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });


    }
    /**
     * The plate is sent as one string with the vehicle's certificate number. The response is
     * stored even when the number is taken, and showPrice() then keeps next disabled. A response
     * for a plate that has since been edited is dropped.
     */
    private void getPaidNumberPriceAndAvailability () {

        showProgress();
        // The plate is captured in a final local so the callback can compare it with the fields'
        // text when the response arrives.
        final String plate = getPlateData();
        ApiClient.getService().CheckRenewalNumberPrice(plate, myCarModel.certNumber).enqueue(new Callback <NumberInfoAndPrice> () {
            @Override
            public void onSuccess(NumberInfoAndPrice data) {
                // Example: a request goes out for "AB123CD", then the right part is edited to
                // "CE". getPlateData now returns "AB123CE", the strings differ, the response is
                // ignored, and the newer request decides the price.
                if (data != null && plate.equals(getPlateData())) {
                    selectedPaidNumber = data;
                    showPrice(selectedPaidNumber.isNumberFree,selectedPaidNumber.renewPrice);
                }

                hideProgress();
            }

            @Override
            public void onFailure(Call<NumberInfoAndPrice> call, Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(CarNumberUpdateActivity.this.getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });

    }

    /**
     * The parameter isFree hides the field of the same name; here it means the number is
     * available, not the current mode. Available gives a green background, the formatted price and
     * an enabled next button. Otherwise the background is yellow, the booked message shows and
     * next is disabled. No other code in this class enables next.
     */
    protected void showPrice(boolean isFree,double price){
        if (isFree) {
            info_and_price_view.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.light_green));
            info_and_price_view.setText(String.format(getString(R.string.plates_plate_vacant_price), price));

            nextButton.setAlpha(1.0f);
            nextButton.setEnabled(true);

        } else {
            info_and_price_view.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.light_yellow));
            info_and_price_view.setText(getString(R.string.plates_booked));

            nextButton.setAlpha(0.5f);
            nextButton.setEnabled(false);

        }
        info_and_price_view.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the view and leaves the next button as it is, so each caller disables next
     * itself.
     */
    protected void hidePrice() {
        info_and_price_view.setVisibility(View.GONE);
    }

    /**
     * Requires the exact lengths 2, 3 and 2. For example "AB", "123", "CD" is ready, while "AB",
     * "12", "CD" is not. A four-character middle part also fails, since no length filter is set on
     * it here.
     */
    public boolean isReady() {
        return (lic_plate_left_part.getText().length() == 2
                && lic_plate_right_part.getText().length() == 2
                && lic_plate_middle_part.getText().length() == 3);

    }

    /**
     * Joins the three parts with no separators, so "AB", "123" and "CD" give "AB123CD". A null
     * field is skipped, so the result may be shorter than seven characters.
     */
    public String getPlateData() {
        StringBuilder plate = new StringBuilder();
        if (lic_plate_left_part != null) plate.append(lic_plate_left_part.getText());
        if (lic_plate_middle_part != null) plate.append(lic_plate_middle_part.getText());
        if (lic_plate_right_part != null) plate.append(lic_plate_right_part.getText());
        return plate.toString();
    }
}
