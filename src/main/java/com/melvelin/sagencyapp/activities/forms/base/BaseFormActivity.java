/*
 * Drives every application form. It lays out the shared fields, fills spinners from the server and
 * from enum values, validates, submits, and starts payment when an application is not free. In
 * onCreate, the shared views are bound first, then the subclass layout, then the spinners. A
 * background thread waits on a latch until every spinner has an adapter, and only then hides the
 * progress indicator. Choices in the legalisation type and receiver type spinners show or hide the
 * dependent fields and refresh the displayed price. Subclasses supply the request object, the
 * endpoint call, the extra layout and any changes to the spinner sets.
 */
package com.melvelin.sagencyapp.activities.forms.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.WebViewActivity;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.fragments.DatePickerFragment;
import com.melvelin.sagencyapp.misc.AlertDialogHelper;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.misc.validation.Validator;
import com.melvelin.sagencyapp.model.object.AgencyOfficeModel;
import com.melvelin.sagencyapp.model.object.ApLegalizationType;
import com.melvelin.sagencyapp.model.object.ApplicationPrice;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.CountryModel;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.model.object.FormRequest;
import com.melvelin.sagencyapp.model.object.Language;
import com.melvelin.sagencyapp.model.object.LanguageModel;
import com.melvelin.sagencyapp.model.object.PreparationTimeModel;
import com.melvelin.sagencyapp.model.object.ReceiverType;
import com.melvelin.sagencyapp.model.object.RegisterTransactionRequest;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;
import com.melvelin.sagencyapp.views.SaDateField;
import com.melvelin.sagencyapp.views.SaEditText;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

public abstract class BaseFormActivity<T extends FormRequest> extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Each spinner below is bound in initSpinners and gets this activity as its selection
     * listener.
     */
    @Valid
    protected Spinner mPreparationTime;
    @Valid
    protected Spinner mLegalisationType;
    @Valid
    protected Spinner mLegalisationCountry;
    @Valid
    protected Spinner mLanguage;
    @Valid
    protected Spinner mReceiverType;
    @Valid
    protected Spinner mRecOffice;

    protected SaEditText mComment;
    @Valid(message = R.string.valid_date)
    protected SaDateField mRecBday;
    @Valid(message = R.string.valid_pid, pattern = Patterns.PID, realTimeMonitoring = true)
    protected SaEditText mRecPid;

    /**
     * Replaced by a fresh instance on every submit, so values from an earlier attempt are not
     * carried over.
     */
    protected T mRequest;
    private Validator validator;
    /**
     * Spinners loaded through a network call, keyed by spinner, so a subclass putting the same
     * spinner replaces the default source.
     */
    private Map<Spinner, InputParam> mDynamicItems;
    /**
     * Spinners filled from fixed adapters, such as enum values, with no network call.
     */
    private Map<Spinner, Adapter> mStaticItems;


    /**
     * The maps exist before onCreate, so the subclass hooks always receive non-null maps.
     */
    public BaseFormActivity() {
        validator = new Validator();
        mDynamicItems = new HashMap<>();
        mStaticItems = new HashMap<>();
    }

    protected abstract void bindChildViews(View v);

    protected abstract T getRequestInstance();

    protected abstract RequestApplicationType getRequestApplicationType();

    public abstract boolean validate();

    public abstract Call<ApplicationResponse> submit(T data);

    protected abstract int getChildView();

    protected abstract void modifyDynamicItems(Map<Spinner, InputParam> mDynamicItems);

    protected abstract void modifyStaticItems(Map<Spinner, Adapter> mStaticItems);

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    @Override
    protected int getView() {
        return R.layout._abstract_activity_from;
    }

    /**
     * Runs after the child layout is bound, so spinners a subclass adds are available to initItems
     * through getSpinnerData.
     */
    private void initSpinners() {
        mPreparationTime = findViewById(R.id.form_spn_prep_time);
        mLegalisationType = findViewById(R.id.form_spn_legalisation_type);
        mLegalisationCountry = findViewById(R.id.form_spn_legalisation_county);
        mLanguage = findViewById(R.id.form_spn_language);
        mReceiverType = findViewById(R.id.form_spn_receiver_type);
        mRecOffice = findViewById(R.id.form_spn_rec_office);

        mPreparationTime.setOnItemSelectedListener(this);
        mLegalisationType.setOnItemSelectedListener(this);
        mLegalisationCountry.setOnItemSelectedListener(this);
        mLanguage.setOnItemSelectedListener(this);
        mReceiverType.setOnItemSelectedListener(this);
        mRecOffice.setOnItemSelectedListener(this);


        getSpinnerData();
    }

    /**
     * On success, a placeholder is built by instantiating itemClass reflectively and calling
     * getPlaceHolder. If that fails, or the list is null, no placeholder is inserted. The latch is
     * counted down only in onSuccess.
     */
    private <V extends SpinnableItem> void setupSpinner(final CountDownLatch countDownLatch, final Spinner spinner, final InputParam param) {
        param.call.enqueue(new Callback<List<V>>() {
            @Override
            public void onSuccess(List<V> data) {
                SpinnableItem item = null;
                try {
                    // newInstance needs an accessible no-argument constructor; otherwise the
                    // exception is swallowed and the list goes in without a placeholder.
                    item = ((SpinnableItem) param.itemClass.newInstance()).getPlaceHolder();
                } catch (Exception ignore) {
                }

                if (data != null && item != null) {
                    ((List) data).add(0, item);
                }

                // The legalisation country and language show only when the legalisation type asks for them.
                if (spinner != mLegalisationCountry && spinner != mLanguage) {
                    spinner.setVisibility(View.VISIBLE);
                }
                spinner.setAdapter(new Adapter<V>(BaseFormActivity.this.getApplicationContext(), data));
                countDownLatch.countDown();
            }
        });
    }

    /**
     * Called from the loader thread, so it posts to the UI thread before touching the view, then
     * counts the latch down there.
     */
    private <V extends SpinnableItem> void setupSpinner(final CountDownLatch countDownLatch, final Spinner spinner, final Adapter<V> adapter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spinner.setVisibility(View.VISIBLE);
                spinner.setAdapter(adapter);
                countDownLatch.countDown();
            }
        });
    }

    private void initItems() {
        // The preparation times depend on the subclass's application type, so each form gets its
        // own list.
        mDynamicItems.put(mPreparationTime, new InputParam(ApiClient.getService().getPreparationTimes(getRequestApplicationType()), PreparationTimeModel.class));
        mDynamicItems.put(mLegalisationCountry, new InputParam(ApiClient.getService().getCountryes(), CountryModel.class));
        mDynamicItems.put(mLanguage, new InputParam(ApiClient.getService().getLanguages(), LanguageModel.class));
        mDynamicItems.put(mRecOffice, new InputParam(ApiClient.getService().agencyOffices(), AgencyOfficeModel.class));

        mStaticItems.put(mLegalisationType, new Adapter<ApLegalizationType>(getApplicationContext(), Arrays.asList(ApLegalizationType.values())));
        mStaticItems.put(mReceiverType, new Adapter<ReceiverType>(getApplicationContext(), Arrays.asList(ReceiverType.values())));

        // The hooks run after the defaults, so a subclass can add, replace or remove entries
        // before anything is loaded.
        modifyDynamicItems(mDynamicItems);
        modifyStaticItems(mStaticItems);

    }

    private void getSpinnerData() {
        showProgress();
        initItems();

        // Waits off the UI thread until every spinner is filled (on the UI thread), then hides the progress.
        Runnable loader = new Runnable() {
            @Override
            public void run() {
                // Sized after initItems, so subclass entries count. For example, the weapon form
                // has 5 dynamic and 2 static entries, giving a count of 7.
                final CountDownLatch countDownLatch = new CountDownLatch(mDynamicItems.size() + mStaticItems.size());

                for (Map.Entry<Spinner, InputParam> item : mDynamicItems.entrySet()) {
                    setupSpinner(countDownLatch, item.getKey(), item.getValue());
                }

                for (Map.Entry<Spinner, Adapter> item : mStaticItems.entrySet()) {
                    setupSpinner(countDownLatch, item.getKey(), item.getValue());
                }

                try {
                    // Blocks only this background thread. If interrupted, it falls through and
                    // still hides the progress indicator.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        };

        // A plain thread keeps the latch wait off the UI thread.
        new Thread(loader).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.form_btn_submit).setOnClickListener(this);

        mComment = findViewById(R.id.form_inp_comment);
        mRecPid = findViewById(R.id.form_inp_rec_pid);
        mRecBday = findViewById(R.id.form_inp_rec_bday);

        // The child layout must be inflated before initSpinners, because subclass spinners bound
        // here can become keys in the item maps.
        inflateChildView();

        initSpinners();

        mRequest = getRequestInstance();
        DatePickerFragment.attach(mRecBday, getSupportFragmentManager());
        // Runs last, once every view field, including the child form's, has been assigned.
        validator.attach(this, true);
    }

    private void inflateChildView() {
        int childView = getChildView();
        // A layout id of 0 means the form has no extra fields, and the container is left as the
        // base layout defines it.
        if (childView != 0) {

            FrameLayout container = findViewById(R.id.form_container);
            getLayoutInflater().inflate(childView, container, true);
            container.setVisibility(View.VISIBLE);
            bindChildViews(container);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.form_btn_submit) {
            validateAndSubmit();
        }
    }

    private void validateAndSubmit() {
        // Subclass checks run first. Because of &&, the annotation validator runs only if they
        // pass.
        if (validate() && validator.validate()) {
            showProgress();
            mRequest = getRequestInstance();
            mRequest.comment = mComment.getText().toString();
            // Optional fields are read only while visible, so values in hidden fields are not
            // sent.
            if (isVisible(mLegalisationType)) {
                mRequest.legalizationType = (ApLegalizationType) mLegalisationType.getSelectedItem();
            }
            if (isVisible(mLegalisationCountry)) {
                mRequest.legCountryId = ((CountryModel) mLegalisationCountry.getSelectedItem()).legCountryId;
            }
            if (isVisible(mLanguage)) {
                mRequest.legLanguageId = ((LanguageModel) mLanguage.getSelectedItem()).languageId;
            }
            if (isVisible(mPreparationTime)) {
                mRequest.preparationTime = ((PreparationTimeModel) mPreparationTime.getSelectedItem()).timeId;
            }
            // The receiver type and office are always read, since no visibility check guards them.
            mRequest.receiverType = (ReceiverType) mReceiverType.getSelectedItem();
            mRequest.recOfficeId = ((AgencyOfficeModel) mRecOffice.getSelectedItem()).branchId;
            if (isVisible(mRecBday)) {
                mRequest.recBirthdate = Convertor.timeStampToSeconds(mRecBday.getTimestamp());
            }
            if (isVisible(mRecPid)) {
                mRequest.reCustomerNo = mRecPid.getText().toString();
            }

            submit(mRequest).enqueue(new Callback<ApplicationResponse>() {
                @Override
                public void onSuccess(ApplicationResponse data) {
                    hideProgress();
                    // A successful, free application ends with the success notice. A successful
                    // paid one goes on to payment, and any other error code goes to handleError.
                    if (data.errorCodes == ErrorCodes.Success) {
                        if (data.isFree) {
                            AlertDialogHelper.showSelfCancelingNotification(BaseFormActivity.this, R.string.form_success_sent, true);
                        } else {
                            registerTransaction(data);
                        }
                    } else {
                        handleError(data.errorCodes);
                    }
                }
            });
        }
    }

    /**
     * Registers a payment transaction for the application just created, always with the Georgian
     * language. On success, it opens WebViewActivity with the response and waits for its result
     * under PaymentResultCode.
     */
    private void registerTransaction(ApplicationResponse data) {
        showProgress();
        RegisterTransactionRequest request = new RegisterTransactionRequest();
        request.applicationId = data.requestApplictionId;
        request.language = Language.Georgian;
        request.requestApplicationType = getRequestApplicationType();
        ApiClient.getService().registerTransaction(request).enqueue(new Callback<RegisterTransactionResponse>() {
            @Override
            public void onSuccess(RegisterTransactionResponse data) {
                hideProgress();
                if (data.errorCodes == ErrorCodes.Success) {
                    Intent intent = new Intent(BaseFormActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.DATA, data);
                    startActivityForResult(intent, WebViewActivity.PaymentResultCode);
                } else {
                    handleError(data.errorCodes);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The success notice appears only when the payment screen returns RESULT_OK; any other
        // result leaves the form as it is.
        if (requestCode == WebViewActivity.PaymentResultCode) {
            if (resultCode == RESULT_OK) {
                AlertDialogHelper.showSelfCancelingNotification(this, R.string.form_success_sent, true);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every spinner reports here, so the selected item's type tells which spinner changed.
        Object selectedItem = parent.getSelectedItem();
        if (selectedItem instanceof ApLegalizationType) {
            // A country is needed for both legalisation variants, but a language only for
            // legalisation with translation.
            if (selectedItem == ApLegalizationType.ApLegalizatoin ||
                    selectedItem == ApLegalizationType.ApLegalAndTranslation) {
                mLegalisationCountry.setVisibility(View.VISIBLE);
            } else {
                mLegalisationCountry.setVisibility(View.GONE);
            }
            if (selectedItem == ApLegalizationType.ApLegalAndTranslation) {
                mLanguage.setVisibility(View.VISIBLE);
            } else {
                mLanguage.setVisibility(View.GONE);
            }
        }

        if (selectedItem instanceof ReceiverType) {
            if (selectedItem == ReceiverType.AnotherPerson) {
                mRecBday.setVisibility(View.VISIBLE);
                mRecPid.setVisibility(View.VISIBLE);
                // Validation follows visibility, so hidden receiver fields cannot block submission
                // and visible ones must pass.
                validator.setValidationEnabled(mRecBday, true);
                validator.setValidationEnabled(mRecPid, true);

            } else {
                mRecBday.setVisibility(View.GONE);
                mRecPid.setVisibility(View.GONE);
                validator.setValidationEnabled(mRecBday, false);
                validator.setValidationEnabled(mRecPid, false);
            }
        }

        // The price is refreshed after any spinner selection, including the initial selection made
        // when an adapter is set.
        getApplicationPrice();
    }

    protected boolean isPossibleToGetPrice() {
        // A price is requested only once both the legalisation type and the preparation time hold
        // a real choice, not a placeholder.
        return isSpinnerPickedByUser(mLegalisationType) && isSpinnerPickedByUser(mPreparationTime);
    }

    protected boolean isSpinnerPickedByUser(Spinner spinner) {
        // A null spinner, no selection, or a placeholder all count as not picked.
        return !(spinner == null || spinner.getSelectedItem() == null || ((SpinnableItem) spinner.getSelectedItem()).isPlaceHolder());
    }

    protected void getApplicationPrice() {
        // The "null" strings are sent as-is if reading a selection throws.
        String legalizationType = "null";
        String preparationTime = "null";
        RequestApplicationType requestApplicationType = getRequestApplicationType();

        if (!isPossibleToGetPrice()) {
            return;
        }

        try {
            legalizationType = mLegalisationType.getSelectedItem().toString();
        } catch (Exception ignored) {
        }

        try {
            // The server receives the preparation time's timeId, not its label.
            preparationTime = String.valueOf(((PreparationTimeModel) mPreparationTime.getSelectedItem()).timeId);
        } catch (Exception ignored) {
        }


        // The application type and legalisation type are sent as their toString values.
        ApiClient.getService().getApplicationPrice(requestApplicationType.toString(), legalizationType, preparationTime).enqueue(new Callback<ApplicationPrice>() {
            @Override
            public void onSuccess(ApplicationPrice data) {
                if (data == null) {
                    return;
                }
                SaTextView price = findViewById(R.id.from_price);
                price.setVisibility(View.VISIBLE);
                // Shows legPrice + price through the form_price format string, and reveals the
                // price view on the first response.
                price.setText(String.format(getString(R.string.form_price), data.legPrice + data.price));

            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Pairs a list-returning call with the item class used to build its placeholder. It is an
     * inner class, so instances are created from within an activity, as subclasses do in
     * modifyDynamicItems.
     */
    public class InputParam {
        public Call call;
        public Class itemClass;

        public InputParam(Call call, Class itemClass) {
            this.call = call;
            this.itemClass = itemClass;
        }
    }
}
