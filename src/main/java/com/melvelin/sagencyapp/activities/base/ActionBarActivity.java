/*
 * Shared screen skeleton: an action bar, a content frame, a progress view and an optional bottom
 * tab bar. onCreate sets the common layout, configures the title and back action, shows the tab
 * bar for logged-in users, and finally inflates the subclass layout from getView into the content
 * frame. Subclasses supply the title, layout and back-action flag, and they must call
 * super.onCreate before looking up their own views.
 */
package com.melvelin.sagencyapp.activities.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.views.ActionBar;
import com.melvelin.sagencyapp.views.BottomBar;

@SuppressWarnings({"WeakerAccess", "unused", "FieldCanBeLocal"})
public abstract class ActionBarActivity extends CommonFunctionalityActivity {

    public FrameLayout getmContent(){
        return mContent;
    }

    private ActionBar mActionBar;

    private View mProgressIndicator;
    private FrameLayout mContent;
    private BottomBar mBottomBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout._abstract_activity_action_bar);
        mActionBar = findViewById(R.id.action_bar);

        mContent = findViewById(R.id.abs_content_frame);
        mProgressIndicator = findViewById(R.id.abs_progress);

        configActionBar();
        configTabBar();
        // Inflated last, after the bars are set up. Attaching with true puts the subclass views
        // inside mContent, so showProgress hiding that frame hides the whole screen body.
        getLayoutInflater().inflate(getView(), mContent, true);
    }

    private void configActionBar() {
        mActionBar.setTitle(getActionBarTitle());

        if (supportsBackAction())
            mActionBar.enableBackActionMode(this);
    }

    @Override
    protected View getContentFrame() {
        return mContent;
    }

    @Override
    protected View getProgressIndicator() {
        return mProgressIndicator;
    }

    protected abstract int getActionBarTitle();

    protected abstract int getView();

    protected abstract boolean supportsBackAction();

    // For logged-out users mBottomBar stays null, and the null checks in dispatchTouchEvent and
    // the bottom bar helpers then skip it.
    protected void configTabBar() {
        if (!isUserLoggedIn()) {
            return;
        }

        mBottomBar = findViewById(R.id.bottom_tab_bar);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (shouldPassToucheToBottomBar() && mBottomBar != null) {
            mBottomBar.captureTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    protected boolean shouldPassToucheToBottomBar() {
        return true;
    }

    @Override
    BottomBar getBottomBar() {
        return mBottomBar;
    }
}
