/*
 * Provides the shared booking form for a plate passed in the intent as a BookedNumberModel.
 * onCreate starts the per-day price request and shows the plate. If the booking was annulled it
 * shows only an expired notice; otherwise it wires the receiver-type spinner, the validator and
 * two date pickers, then calls onViewsReady. Choosing an end date turns the day count into a total
 * once the price has arrived. Pay validates and calls the subclass's submit; a successful result
 * registers a transaction and opens the payment web view, and an OK result from that view shows a
 * sent notice.
 */
package com.melvelin.sagencyapp.activities.plates.base;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.WebViewActivity;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.fragments.DatePickerFragment;
import com.melvelin.sagencyapp.fragments.LicensePlateFragment;
import com.melvelin.sagencyapp.misc.AlertDialogHelper;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.misc.validation.Validator;
import com.melvelin.sagencyapp.model.object.ApplicationPrice;
import com.melvelin.sagencyapp.model.object.BookNumberResult;
import com.melvelin.sagencyapp.model.object.BookedNumberModel;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.PlateReceiverType;
import com.melvelin.sagencyapp.model.object.RegisterTransactionRequest;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;
import com.melvelin.sagencyapp.views.SaDateField;
import com.melvelin.sagencyapp.views.SaEditText;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.Arrays;
import java.util.Calendar;

public abstract class BasePlateBookingActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * BaseLicensePlatesSearchActivity.bookPlate writes the model under this key and onCreate reads
     * it back, so both sides must use this constant.
     */
    public static final String BOOKE_NUMBER_MODEL = BasePlateBookingActivity.class.getCanonicalName() + "bnm";
    @Valid
    protected Spinner mReceiverType;
    @Valid(message = R.string.valid_pid, pattern = Patterns.PID, realTimeMonitoring = true)
    protected SaEditText mRecPid;
    @Valid(message = R.string.valid_date)
    protected SaDateField mRecBday;
    @Valid(message = R.string.valid_date)
    protected SaDateField mBookingEnd;
    protected LicensePlateFragment mLicensePlateFragment;
    protected BookedNumberModel mBookedNumberModel;
    /**
     * Stays null until the price reply arrives, or for good if the reply has no body; showPrice
     * does nothing while it is null.
     */
    private Double mPricePerDay;
    private Validator validator = new Validator();

    private void initSpinners() {
        mReceiverType = findViewById(R.id.plate_booking_receiver_type);
        mReceiverType.setOnItemSelectedListener(this);
        getSpinnerData();
    }

    private void getSpinnerData() {
        mReceiverType.setAdapter(new Adapter(getApplicationContext(), Arrays.asList(PlateReceiverType.values())));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The price request starts before any view is set up. The abstract
        // getRequestApplicationType is therefore called during onCreate, before onViewsReady, and
        // cannot rely on anything configured there.
        getPrice();
        // The extra is required: if it is missing, the govNum access below throws.
        mBookedNumberModel = (BookedNumberModel) getIntent().getSerializableExtra(BOOKE_NUMBER_MODEL);
        mLicensePlateFragment = new LicensePlateFragment();
        mLicensePlateFragment.setValues(mBookedNumberModel.govNum);
        getFragmentManager().beginTransaction().replace(R.id.plate_search_fragment_container, mLicensePlateFragment).commit();
        mRecPid = findViewById(R.id.plate_booking_rec_pid);
        mRecBday = findViewById(R.id.plate_booking_rec_bday);
        mBookingEnd = findViewById(R.id.plate_booking_booking_end);
        Button pay = findViewById(R.id.plate_booking_pay);
        // A set bookAnnulDate marks the booking as expired. The early return skips the spinner,
        // validator, date pickers and onViewsReady, so the subclass hook never runs in this case.
        if (mBookedNumberModel.bookAnnulDate != null) {
            mRecPid.setVisibility(View.GONE);
            mRecBday.setVisibility(View.GONE);
            mBookingEnd.setVisibility(View.GONE);
            pay.setVisibility(View.GONE);
            findViewById(R.id.plate_booking_expired).setVisibility(View.VISIBLE);
            return;
        }
        pay.setOnClickListener(this);

        initSpinners();
        validator.attach(this, true);

        DatePickerFragment.attach(mRecBday, getSupportFragmentManager());
        // Today at 23:59:59.002 in local time is the earliest end date when there is no existing
        // booking.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 2);

        long start;
        if (mBookedNumberModel.endDate == null) {
            start = cal.getTimeInMillis();
        } else {
            // endDate is taken as seconds, moved two seconds later and converted to milliseconds,
            // e.g. endDate 1000 gives (1000 + 2) * 1000 = 1,002,000 ms.
            start = (mBookedNumberModel.endDate + 2L) * 1000L;
        }
        // booking can be extended by at most 60 days
        long max = start + 5184000000L;
        // Copied to a final local so the listener below can measure days from the same earliest
        // allowed end that the picker starts at.
        final long min = start;

        DatePickerFragment.attach(mBookingEnd, getSupportFragmentManager(), start, max, start).setDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar selected = Calendar.getInstance();
                selected.set(year, month, dayOfMonth);

                Calendar earliest = Calendar.getInstance();
                earliest.setTimeInMillis(min);

                // Days are counted from the earliest allowed end, not from today. The selected
                // calendar keeps the current time of day because only year, month and day are set.
                int days = Convertor.daysBetween(earliest, selected);
                showPrice(days);
            }
        });

        onViewsReady();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plate_booking_pay) {
            validateAndSubmit();
        }
    }

    /**
     * Validates the form and submits it if valid
     */
    protected void validateAndSubmit() {
        // When validation fails nothing is submitted and no callback runs.
        if (validator.validate()) {
            submit(new Callback<BookNumberResult>() {
                @Override
                public void onSuccess(BookNumberResult data) {
                    hideProgress();
                    // Only Success goes on to register the payment transaction; any other code is
                    // passed to handleError.
                    if (data.errorCodes == ErrorCodes.Success) {
                        registerTransaction(data);
                    } else {
                        handleError(data.errorCodes);
                    }
                }
            });
        }
    }

    /**
     * Implement logic of how data is submitted
     *
     * @param callback callback to evaluate result
     */
    protected abstract void submit(Callback<BookNumberResult> callback);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PaymentResultCode is the request code registerTransaction uses to open the payment web
        // view.
        if (requestCode == WebViewActivity.PaymentResultCode && resultCode == RESULT_OK) {
            AlertDialogHelper.showSelfCancelingNotification(this, R.string.form_success_sent, true);
        }
    }

    /**
     * Invoked, when all views are ready. if views are needed to add configuration, do so here
     */
    protected abstract void onViewsReady();

    @Override
    protected int getView() {
        return R.layout._abstract_activity_plate_booking;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item is read from the adapter view, not from position. Only AnotherPerson
        // reveals the personal-ID and birthday fields, and every other receiver type hides them.
        Object object = parent.getSelectedItem();
        if (object instanceof PlateReceiverType) {
            if (object == PlateReceiverType.AnotherPerson) {
                mRecBday.setVisibility(View.VISIBLE);
                mRecPid.setVisibility(View.VISIBLE);
            } else {
                mRecBday.setVisibility(View.GONE);
                mRecPid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void getPrice() {
        // The two remaining arguments are sent as the literal text "null", not as Java null.
        ApiClient.getService().getApplicationPrice(getRequestApplicationType().toString(), "null", "null").enqueue(new Callback<ApplicationPrice>() {
            @Override
            public void onSuccess(ApplicationPrice data) {
                if (data == null) return;
                mPricePerDay = data.price;
            }
        });
    }

    private void showPrice(int days) {
        // A date picked before the price arrives shows no total, and nothing recomputes it when
        // the price comes in later.
        if (mPricePerDay == null) return;
        SaTextView textView = findViewById(R.id.plate_booking_price_view);
        textView.setVisibility(View.VISIBLE);
        // For example, 10 days at 2.5 per day passes 10 and Convertor.toGEL(25.0) to the format
        // string.
        textView.setText(String.format(getString(R.string.plates_booking_price), days, Convertor.toGEL(days * mPricePerDay)));
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    protected void registerTransaction(BookNumberResult data) {
        showProgress();
        RegisterTransactionRequest request = new RegisterTransactionRequest();
        // The payment is tied to the application id returned by the booking; the language is fixed
        // to Georgian and the type comes from the subclass.
        request.applicationId = data.reqApplicationId;
        request.language = Language.Georgian;
        request.requestApplicationType = getRequestApplicationType();
        ApiClient.getService().registerTransaction(request).enqueue(new Callback<RegisterTransactionResponse>() {
            @Override
            public void onSuccess(RegisterTransactionResponse data) {
                hideProgress();
                if (data.errorCodes == ErrorCodes.Success) {
                    Intent intent = new Intent(BasePlateBookingActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.DATA, data);
                    // The result comes back to onActivityResult under PaymentResultCode,
                    // where RESULT_OK shows the sent notice.
                    startActivityForResult(intent, WebViewActivity.PaymentResultCode);
                } else {
                    handleError(data.errorCodes);
                }
            }
        });
    }

    /**
     * The same type drives both the per-day price lookup in getPrice and the transaction
     * registration.
     */
    protected abstract RequestApplicationType getRequestApplicationType();
}
