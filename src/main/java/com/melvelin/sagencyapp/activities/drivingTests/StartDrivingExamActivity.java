/*
 * Lets the user pick a ticket category and a language, then opens the test or practice exam. The
 * exam type comes from the payload of the menu item that opened the screen. Both spinner lists are
 * requested at once from a background thread, which waits on a latch until both requests have
 * finished and then hides the progress view. Pressing start puts the selected ids into the extras
 * that BaseDrivingExamActivity reads, opens the exam and closes this screen.
 */
package com.melvelin.sagencyapp.activities.drivingTests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.model.object.ExamCategoryModel;
import com.melvelin.sagencyapp.model.object.LanguageModel;
import com.melvelin.sagencyapp.views.MenuItem;
import com.melvelin.sagencyapp.views.SaButton;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

public class StartDrivingExamActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public static final int TEST = 0;
    public static final int PRACTICE = 1;
    public static final String DRIVING_EXAM_TYPE = StartDrivingExamActivity.class.getCanonicalName() + "driving_exam_type";
    /**
     * Defaults to 0, which equals TEST, when no menu item arrives with the intent.
     */
    int mType;
    private Spinner mCategorySpinner;
    private Spinner mLanguageSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuItem menuItem = (MenuItem) getIntent().getSerializableExtra(MenuActivity.PAYLOAD);
        if (menuItem != null) {
            // Assumes the payload is an Integer holding TEST or PRACTICE; any other type throws
            // ClassCastException here.
            mType = (Integer) menuItem.payload;
        }

        SaButton button = findViewById(R.id.exam_ticket_start);
        button.setOnClickListener(this);
        // Only TEST changes the label; PRACTICE keeps the text from the layout.
        if (mType == TEST) {
            button.setText(R.string.exam_test_start_exam);
        }

        setupSpinners();
        getSpinnerContent();
    }

    private void setupSpinners() {
        mCategorySpinner = findViewById(R.id.exam_ticket_category);
        mLanguageSpinner = findViewById(R.id.exam_ticket_language);
    }

    private void start() {
        Intent startExamIntent = null;


        if (mType == TEST) {
            startExamIntent = new Intent(this, TestDrivingExamActivity.class);
        }

        if (mType == PRACTICE) {
            startExamIntent = new Intent(this, PracticeDrivingExamActivity.class);
        }
        // Both spinners must already have adapters and a selected item; after a failed request they
        // have none, and nothing starts. The casts assume the model types set in getSpinnerContent.
        if (mLanguageSpinner.getSelectedItem() == null || mCategorySpinner.getSelectedItem() == null) {
            return;
        }
        // These keys match what BaseDrivingExamActivity.onCreate reads, and it falls back to 1 for
        // any missing value.
        startExamIntent.putExtra(BaseDrivingExamActivity.TICKET_LANG, ((LanguageModel) mLanguageSpinner.getSelectedItem()).languageId);
        startExamIntent.putExtra(BaseDrivingExamActivity.TICKET_CATEGORY, ((ExamCategoryModel) mCategorySpinner.getSelectedItem()).categoryId);

        startActivity(startExamIntent);
        // Closing this screen means that going back from the exam does not return here.
        finish();

    }

    private void getSpinnerContent() {
        showProgress();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // One count for each of the two spinner requests. The wait happens on this worker
                // thread, and the progress view stays until both have succeeded or failed.
                final CountDownLatch countDownLatch = new CountDownLatch(2);
                ApiClient.getService().getExamCategorys().enqueue(new Callback<ExamCategoryModel[]>() {
                    @Override
                    public void onSuccess(ExamCategoryModel[] data) {
                        // Adapter receives the array wrapped as a list. The spinner then selects
                        // its first item, which start reads later.
                        mCategorySpinner.setAdapter(new Adapter(getApplicationContext(), Arrays.asList(data)));
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailure(Call<ExamCategoryModel[]> call, Throwable t) {
                        super.onFailure(call, t);
                        countDownLatch.countDown();
                    }
                });

                ApiClient.getService().getExamLanguages().enqueue(new Callback<LanguageModel[]>() {
                    @Override
                    public void onSuccess(LanguageModel[] data) {
                        mLanguageSpinner.setAdapter(new Adapter(getApplicationContext(), Arrays.asList(data)));
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailure(Call<LanguageModel[]> call, Throwable t) {
                        super.onFailure(call, t);
                        countDownLatch.countDown();
                    }
                });

                try {
                    // If the wait is interrupted, the trace is printed and the progress view is
                    // hidden at once, without waiting for the requests.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Views may only be changed on the UI thread, and this code runs on the worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        };

        // A separate thread keeps the latch wait off the main thread, so the main thread is not
        // blocked while the requests run.
        new Thread(runnable).start();
    }

    @Override
    public void onClick(View view) {

        // Only the start button has this listener.
        if (view.getId() == R.id.exam_ticket_start) {
            start();
        }

    }

    /**
     * The selections are read when start is pressed, so choosing an item needs no handling here.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected int getActionBarTitle() {
        return R.string.exam_practice_title;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    @Override
    protected int getView() {
        return R.layout.activity_start_driving_exam;
    }
}
