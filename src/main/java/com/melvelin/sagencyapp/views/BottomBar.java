/*
 * Bottom navigation strip of five tab buttons that start the app's main screens, and that slides
 * away and back on vertical flings. The host must pass touch events to captureTouch, which feeds a
 * GestureDetector whose onFling calls hide or show, throttled by hasIntervalPassed. isShowing is
 * shared by the gesture and click paths: while the bar is hidden, a tap only brings it back.
 * launchActivity starts the chosen screen and closes the current one.
 */
package com.melvelin.sagencyapp.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.activities.VehicleCalculatorActivity;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.activities.drivingTests.StartDrivingExamActivity;
import com.melvelin.sagencyapp.activities.plates.LicensePlatesRegularActivity;
import com.melvelin.sagencyapp.misc.Convertor;

public class BottomBar extends LinearLayout implements View.OnClickListener {
    private GestureDetector mGestureDetector;

    private static final int flingSpeedDp = 100;
    private int flingSpeedShowPx;
    private int flingSpeedHidePx;
    /**
     * Shrinks the hide threshold, so an upward fling needs less speed to hide the bar than a
     * downward fling needs to show it.
     */
    private static final float asymmetricalCoefficient = 0.7f;
    
    private static final long INTERVAL = 500; // ms
    /**
     * Set at construction, so flings within 500 ms of the bar being created are ignored.
     */
    private long lastAdjustmentTime = System.currentTimeMillis();
    private boolean isShowing = true;

    private ImageButton mHome;
    private ImageButton mTest;
    private ImageButton mPlates;
    private ImageButton mCalc;
    private ImageButton mOnlineServices;

    public BottomBar(Context context) {
        super(context);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        // Example: if pxFromDp returns 300, the show threshold is 300 px/s and the hide threshold
        // is -round(300 × 0.7) = -210 px/s; it is negative because upward flings report a negative
        // velocityY.
        flingSpeedShowPx = Math.round(Convertor.pxFromDp(getContext(), flingSpeedDp));
        flingSpeedHidePx = -Math.round(Convertor.pxFromDp(getContext(), flingSpeedDp) * asymmetricalCoefficient);

        inflate(getContext(), R.layout.view_buttom_bar, this);

        // Observe gestures
        mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) { return false; }
            @Override
            public void onShowPress(MotionEvent e) { }
            @Override
            public boolean onSingleTapUp(MotionEvent e) { return false; }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
            @Override
            public void onLongPress(MotionEvent e) { }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that passes this check resets the timer even when its speed crosses
                // neither threshold.
                if (!hasIntervalPassed())
                    return false;

                // With the example numbers, speeds between -210 and 300 px/s trigger neither
                // branch.
                if (velocityY < flingSpeedHidePx)
                {
                    hide();
                }

                if (velocityY > flingSpeedShowPx)
                {
                    show();
                }

                return false;
            }
        });

        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        mHome = findViewById(R.id.tabs_home);
        mPlates = findViewById(R.id.tabs_plates);
        mTest = findViewById(R.id.tabs_tests);
        mCalc = findViewById(R.id.tabs_calc);
        mOnlineServices = findViewById(R.id.tabs_online_services);

        mHome.setOnClickListener(this);
        mPlates.setOnClickListener(this);
        mTest.setOnClickListener(this);
        mCalc.setOnClickListener(this);
        mOnlineServices.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The tap that reveals a hidden bar is consumed and starts no screen.
        if (!isShowing)
        {
            show();
            return;
        }

        switch (v.getId())
        {
            case R.id.tabs_home:
                launchActivity(HomeActivity.class, null);
                break;

            case R.id.tabs_plates:
                launchActivity(LicensePlatesRegularActivity.class, null);
                break;

            case R.id.tabs_tests:
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable(MenuActivity.PAYLOAD, MenuItem.ONLINE_TEST);
                launchActivity(StartDrivingExamActivity.class, bundle);
                break;
            }

            case R.id.tabs_calc:
                launchActivity(VehicleCalculatorActivity.class, null);
                break;

            case R.id.tabs_online_services:
                Bundle bundle = new Bundle();
                bundle.putSerializable(MenuActivity.PAYLOAD, MenuItem.ONLINE_SERVICES);
                launchActivity(MenuActivity.class, bundle);
        }
    }

    private void launchActivity(Class activityToLaunch, Bundle data)
    {
        // Tapping the tab of the screen already shown does nothing.
        if (activityToLaunch.isInstance(getContext()))
            return;

        Intent iNext = new Intent(getContext(), activityToLaunch);

        // Home is brought forward from the back stack if it is already there, instead of being
        // stacked again, and the current screen is finished first. The cast requires the bar to
        // sit in an Activity context.
        if (activityToLaunch == HomeActivity.class)
        {
            ((Activity)getContext()).finish();
            iNext.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        if (data != null)
            iNext.putExtras(data);

        getContext().startActivity(iNext);

        // close current activity
        if (getContext() instanceof ActionBarActivity)
        {
            ((ActionBarActivity) getContext()).finish();
        }
    }

    public void captureTouch(MotionEvent event)
    {
        // The detector's result is dropped, so the caller's own touch handling is not affected.
        mGestureDetector.onTouchEvent(event);
    }

    public void hide()
    {
        if (!isShowing)
            return;
        
        isShowing = false;

        // Slides the bar down by its own height, past the bottom edge; isShowing is already
        // cleared, so repeated hide calls during the animation return early.
        this.animate().translationY(getHeight()).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
            }
        });
    }

    public void show()
    {
        if (isShowing)
            return;
        
        isShowing = true;

        this.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /*
        Block fling when touch intervals are too low.
     */
    private boolean hasIntervalPassed()
    {
        // Example: if the last accepted fling was at time T, a fling at T+400 ms is rejected, and
        // one at T+600 ms is accepted and becomes the new T.
        if (System.currentTimeMillis() - lastAdjustmentTime > INTERVAL)
        {
            lastAdjustmentTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
