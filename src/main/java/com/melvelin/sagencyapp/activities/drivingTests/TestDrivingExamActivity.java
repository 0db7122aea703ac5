/*
 * Runs a timed driving exam: tickets come from the API and are shown one at a time, and each
 * answer is marked and counted. A single-thread scheduler ticks every 10 ms and counts down
 * mTimeLeft only while a ticket is ready, from ticketLoaded until the next answer, so the gap
 * between an answer and the next loaded ticket is not charged. Once a second the dashboard and
 * exam status are refreshed on the UI thread. checkExamStatus, reached from both ticks and
 * answers, shows one end screen, which stops the timer and offers a restart or a return to the
 * start screen.
 */
package com.melvelin.sagencyapp.activities.drivingTests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.model.object.ExamTicketModel;
import com.melvelin.sagencyapp.views.MenuItem;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TestDrivingExamActivity extends BaseDrivingExamActivity<ExamTicketModel> {

    private SaTextView mCorrectDisplay;
    private SaTextView mWrongDisplay;
    private SaTextView mTimerDisplay;

    /**
     * Tallies for this session; their sum reaching 30 passes the exam, and mWrongCount above 3
     * fails it.
     */
    private int mCorrectCount = 0;
    private int mWrongCount = 0;

    // 1800(s) = 180000 * 10(ms)
    private long mTimeLeft = 180000L;
    /**
     * Recreated in each onResume because a shut-down executor cannot be restarted; stopped in
     * onPause and by halt.
     */
    private ScheduledExecutorService mTimer;
    /**
     * True from ticketLoaded until the next answer; the countdown runs only while it is set.
     */
    private boolean mTicketReady;
    /**
     * Set by showEndScreen and never cleared, so the exam cannot end twice and the clock is not
     * restarted on resume.
     */
    private boolean mEnded;

    /**
     * Runs on the scheduler thread, so UI work is posted to the main thread.
     */
    private Runnable mCountDownTask = new Runnable() {
        @Override
        public void run() {
            if (mTicketReady) {
                // Example: starting at 180000, the first refresh is posted at 179900, one second
                // in, and shows 29:59.
                mTimeLeft--;
                // Once a second
                if (mTimeLeft % 100 == 0) {
                    // Both calls touch views, so they run on the UI thread; since this runs only
                    // on multiples of 100, the timeout fail fires when mTimeLeft reaches 0.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkExamStatus();
                            updateDashboard();
                        }
                    });

                }
            }
        }
    };

    /**
     * An unanswered ticket is appended to the end of objects and the adapter is notified, so the
     * skipped question comes back later; an answered one is simply left behind.
     */
    private View.OnClickListener onSkip = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExamTicketModel ticket = ((TicketAdapter) mTicketPager.getAdapter()).getItem(mTicketPager.getCurrentItem());
            if (ticket.answered) {
                next();
            } else {
                objects.add(ticket);
                mTicketPager.getAdapter().notifyDataSetChanged();
                next();
            }
        }
    };

    @Override
    public View.OnClickListener getOnSkip() {
        return onSkip;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the exam has ended its clock stays stopped.
        if (mEnded) {
            return;
        }
        // Period 10 ms with no initial delay; mTimeLeft keeps its value across pauses, so the
        // clock resumes where it stopped.
        mTimer = Executors.newSingleThreadScheduledExecutor();
        mTimer.scheduleAtFixedRate(mCountDownTask, 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks while the screen is hidden, so background time does not count.
        mTimer.shutdownNow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPagingEnabled(false);
        setLooping(true);
        setSkipEnabled(true);
    }

    @Override
    protected void updateDashboard() {
        // Guards calls made while mDashboard is null; the three display fields are bound from it
        // in setupDashboard.
        if (mDashboard == null) {
            return;
        }

        mCorrectDisplay.setText(String.valueOf(mCorrectCount));
        mWrongDisplay.setText(String.valueOf(mWrongCount));
        mTimerDisplay.setText(getTimeString());
    }

    private String getTimeString() {
        // mTimeLeft counts 10 ms ticks. Example: 179900 ticks give 1799000 ms, so minutes are 29
        // minus 0 hours' worth, and seconds are 1799 minus 29*60, which is 59, printed as 29:59.
        long diff = mTimeLeft * 10;
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(diff) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                TimeUnit.MILLISECONDS.toSeconds(diff) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))
        );
    }

    @Override
    protected void getData(final Callback<List<ExamTicketModel>> callback) {
        ApiClient.getService().getExamTests(category, language).enqueue(new Callback<List<ExamTicketModel>>() {
            @Override
            public void onSuccess(List<ExamTicketModel> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.exam_test_title;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    @Override
    protected int getDashView() {
        return R.layout.view_exam_test_dashboard;
    }

    @Override
    protected void setupDashboard() {
        mTimerDisplay = mDashboard.findViewById(R.id.exam_test_dashboard_timer);
        mCorrectDisplay = mDashboard.findViewById(R.id.exam_test_dashboard_correct);
        mWrongDisplay = mDashboard.findViewById(R.id.exam_test_dashboard_wrong);
    }

    @Override
    protected boolean supportsExplanatnion() {
        return false;
    }

    @Override
    protected void getTicketData(final ExamTicketModel ticket, final Callback<ExamTicketModel> callback) {
        // Without its image the ticket is still shown, so the clock can run.
        deliverWithImage(ticket, callback);
    }

    @Override
    protected void answerClicked(View view, int which, ExamTicketModel currentObject, int currentIndex) {
        markAnswers(view, which, currentObject);
        if (currentObject.correctAnswerNo.equals(which)) {
            mCorrectCount++;
        } else {
            mWrongCount++;
        }
        updateDashboard();

        // Checking on every answer, not only on the once-a-second tick, shows the end screen at
        // once; mTicketReady is then cleared so the clock waits for the next ticketLoaded.
        checkExamStatus();

        mTicketReady = false;
    }

    @Override
    protected void ticketsLoaded() {
        setCurrentPosition(0);
    }

    @Override
    protected void ticketLoaded() {
        mTicketReady = true;
    }

    @Override
    protected void pageChanged(int page) {

    }

    private void markAnswers(View container, int clicked, ExamTicketModel currentObject) {
        // Answer views are found by tag, which holds the answer number; the clicked one turns red
        // only if it is wrong, and the correct one always turns green.
        View view = container.findViewWithTag(clicked);
        View indicator;
        if (!view.getTag().equals(currentObject.correctAnswerNo)) {
            indicator = view.findViewById(R.id.exam_ticket_answer_number);
            indicator.setBackgroundResource(R.drawable.circle_red);
        }

        view = container.findViewWithTag(currentObject.correctAnswerNo);
        indicator = view.findViewById(R.id.exam_ticket_answer_number);
        indicator.setBackgroundResource(R.drawable.circle_green);
    }

    /**
     * Under 100 ticks (less than one second) left, or a fourth wrong answer, means fail. Thirty
     * answers in total means pass. Only one end screen is shown: a fail comes first, even on the
     * thirtieth answer.
     */
    private void checkExamStatus() {
        // A tick posted before the end must not add a second end screen.
        if (mEnded) {
            return;
        }
        if (mTimeLeft < 100) {
            showEndScreen(false);
        } else if (mWrongCount > 3) {
            showEndScreen(false);
        } else if (mWrongCount + mCorrectCount == 30) {
            showEndScreen(true);
        }
    }

    private void showFail(View endView) {
        ((ImageView) endView.findViewById(R.id.end_screen_image)).setImageResource(R.drawable.ic_close_grey600_48dp);
        ((SaTextView) endView.findViewById(R.id.end_screen_text)).setText(R.string.end_screen_fail);
        endView.findViewById(R.id.end_screen_background).setBackgroundResource(R.color.light_yellow);
    }

    private void showPass(View endView) {
        ((ImageView) endView.findViewById(R.id.end_screen_image)).setImageResource(R.drawable.ic_check_grey600_48dp);
        ((SaTextView) endView.findViewById(R.id.end_screen_text)).setText(R.string.end_screen_pass);
        endView.findViewById(R.id.end_screen_background).setBackgroundResource(R.color.light_green);
    }

    private void showEndScreen(boolean passed) {
        // Set first so that a tick already posted to the UI thread returns early in
        // checkExamStatus.
        mEnded = true;
        // shutdown lets a tick already running finish but schedules no more.
        halt();
        ViewGroup parent = getEndContainer();
        View endView = getLayoutInflater().inflate(R.layout.view_test_end_screen, parent, false);
        if (passed) {
            showPass(endView);
        } else {
            showFail(endView);
        }

        endView.findViewById(R.id.end_screen_button_other_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads back to the exam start screen, with the ONLINE_TEST menu item as payload.
                Intent intent = new Intent(TestDrivingExamActivity.this, StartDrivingExamActivity.class);
                intent.putExtra(MenuActivity.PAYLOAD, MenuItem.ONLINE_TEST);
                startActivity(intent);
                finish();
            }
        });

        endView.findViewById(R.id.end_screen_button_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relaunches this activity with its own intent, which brings a fresh timer and
                // fresh counts.
                startActivity(getIntent());
                finish();
            }
        });

        parent.addView(endView);
        parent.setVisibility(View.VISIBLE);
    }

    private void halt() {
        mTimer.shutdown();
    }

}
