/*
 * Builds a drawer-based screen shell. onCreate inflates a shared layout holding an action bar, a
 * navigation drawer, an optional bottom tab bar and a content frame, then inflates the subclass
 * layout from getView() into that frame. The drawer lists root-level menu items that suit the
 * current login state. Taps on items and on the logout button share one listener, which routes to
 * onMenuClick or logOut. Login state, read through isUserLoggedIn(), decides whether the logout
 * button and the bottom bar appear. Subclasses supply the layout, the title and the back-exit
 * policy.
 */
package com.melvelin.sagencyapp.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.LoginActivity;
import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.client.SAInterceptor;
import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.ProfileModel;
import com.melvelin.sagencyapp.views.ActionBar;
import com.melvelin.sagencyapp.views.BottomBar;
import com.melvelin.sagencyapp.views.MenuItem;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer is inflated within this setup. It exposes dedicated content frame where
 * child activities might inflate their own content.
 */
public abstract class DrawerActivity extends CommonFunctionalityActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Frame that receives the subclass layout; getContentFrame() also returns it.
     */
    protected FrameLayout mContent;

    private ViewGroup mContentRoot;
    protected ActionBar mActionBar;
    /**
     * Stays null unless the user is logged in when configTabBar runs; dispatchTouchEvent and
     * getBottomBar rely on that.
     */
    private BottomBar mBottomBar;
    /**
     * Shared by the logout button and every drawer row that MenuAdapter builds, so it must be
     * assigned before the adapter is set.
     */
    private View.OnClickListener mMenuOnClickListener;
    private View mProgressIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass returning false aborts creation with an unchecked exception before any layout
        // is set.
        if (!onPreSetContent()) {
            throw new ContentLoadingNotNeededException();
        }

        // inflate main layout
        setContentView(R.layout._abstract_activity_drawer);

        // These lookups depend on the layout set just above.
        mActionBar = findViewById(R.id.action_bar);


        mDrawerLayout = findViewById(R.id.abstract_drawer_layout);
        mContent = findViewById(R.id.abs_content_frame);
        mContentRoot = findViewById(R.id.abs_drawer_content_root);

        mProgressIndicator = findViewById(R.id.abs_progress);

        // configActionBar uses mDrawerLayout and mContentRoot, so the lookups above must come
        // first; configTabBar looks up the bottom bar inside mContentRoot.
        configDrawer();
        configActionBar();
        configTabBar();

        // The subclass layout is attached to mContent last, after the shell is configured, and is
        // inflated with the application context.
        LayoutInflater.from(getApplicationContext()).inflate(getView(), mContent, true);

    }

    private void configActionBar() {
        mActionBar.setTitle(getActionBarTitle());
        mActionBar.setAsDrawerBar(this, mDrawerLayout, mContentRoot);
    }

    @Override
    protected View getContentFrame() {
        return mContent;
    }

    @Override
    protected View getProgressIndicator() {
        return mProgressIndicator;
    }

    private void configDrawer() {
        // Read once here for the logout button; the item filter below calls isUserLoggedIn()
        // again.
        var isLoggedIn = isUserLoggedIn();

        // Clicks on drawer menu items
        mMenuOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The logout button is the only view handled here directly; every other view goes
                // to onMenuClick, which acts only on a MenuItem tag.
                if (v.getId() == R.id.menu_button_log_out) {
                    logOut();
                    return;
                }

                onMenuClick(v);
            }
        };

        // When logged out, the button gets no listener and keeps whatever visibility the layout
        // gives it.
        if (isLoggedIn) {
            // Show Logout button if user is logged in
            var logoutButton = findViewById(R.id.menu_button_log_out);
            logoutButton.setOnClickListener(mMenuOnClickListener);
            logoutButton.setVisibility(View.VISIBLE);
        }

        var itemsContainer = (ListView) findViewById(R.id.drawer_items_container);
        // Row clicks arrive with the row view, whose tag MenuAdapter set to its MenuItem.
        itemsContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuClick(view);
            }
        });

        var items = new ArrayList<MenuItem>();

        // Add root items the user may see to drawer menu
        for (var it : MenuItem.values()) {
            // The drawer lists only items marked root-level whose shouldShow accepts the current
            // login state, in MenuItem declaration order.
            if (it.isRootLevel && it.shouldShow(isUserLoggedIn()))
                items.add(it);
        }

        // Add presentation header to layout and then try removing it if screen is too small
        var drawerHeader = getLayoutInflater().inflate(R.layout.view_drawer_header, itemsContainer, false);

        // The header is added before setAdapter, so it becomes the list's first row.
        itemsContainer.addHeaderView(drawerHeader);

        var adapter = new MenuAdapter(getApplicationContext(), items);
        itemsContainer.setAdapter(adapter);

        // Posted so the check runs after layout, when child bottoms and the list height are known.
        itemsContainer.post(new Runnable() {
            @Override
            public void run() {
                int lastPosition = itemsContainer.getLastVisiblePosition();

                // Items don't fit into the list, so drop the presentation header to make room.
                if (itemsContainer.getChildAt(lastPosition) != null && itemsContainer.getChildAt(lastPosition).getBottom() > itemsContainer.getHeight()) {
                    DrawerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawerHeader.setVisibility(View.GONE);
                            itemsContainer.removeHeaderView(drawerHeader);
                        }
                    });
                }
            }
        });
    }

    public void onMenuClick(View view) {
        // Only views tagged with a MenuItem act; a null tag returns without closing the drawer.
        var mit = (MenuItem) view.getTag();

        if (mit == null)
            return;

        if (mit.activity != null) {
            Intent i = new Intent(getApplicationContext(), mit.activity);
            if (mit.payload != null) {
                // Extras are attached only when the item carries a payload.
                MenuActivity.putExtras(i, mit);
            }
            startActivity(i);
        } else {
            // An item with no target activity only shows a short message, and the drawer still
            // closes below.
            SAgencyApplication.showMessage("too soon");
        }

        mDrawerLayout.closeDrawers();
    }

    protected void logOut() {
        // Clears the interceptor and the stored account and profile before opening the login
        // screen; finish() removes this screen from the back stack.
        SAInterceptor.clear();

        new AccountModel().removeFromStorage();
        new ProfileModel().removeFromStorage();

        var i = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When exit isn't allowed, Home (logged in) or Login (logged out) is opened first;
        // super.onBackPressed still runs afterwards in every case.
        if (!canExit()) {
            if (isUserLoggedIn()) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }

        super.onBackPressed();
    }

    protected void configTabBar() {
        // Logged-out users get no bottom bar, which leaves mBottomBar null.
        if (!isUserLoggedIn())
            return;

        mBottomBar = mContentRoot.findViewById(R.id.bottom_tab_bar);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to the bottom bar first and then still goes through normal
        // dispatch.
        if (mBottomBar != null)
            mBottomBar.captureTouch(event);

        return super.dispatchTouchEvent(event);
    }

    @Override
    BottomBar getBottomBar() {
        return mBottomBar;
    }

    /**
     * Hook checked before any layout is set; the default lets creation continue.
     */
    protected boolean onPreSetContent() {
        return true;
    }

    /**
     * Decides whether back may leave without first opening Home or Login.
     */
    protected abstract boolean canExit();

    /**
     * Layout resource inflated into mContent.
     */
    protected abstract int getView();

    /**
     * String resource shown as the action bar title.
     */
    protected abstract int getActionBarTitle();

    class MenuAdapter extends ArrayAdapter<MenuItem> {

        public MenuAdapter(Context context, List<MenuItem> items) {
            // Resource id 0 is passed because getView below builds every row itself.
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MenuItem item = getItem(position);
            // A new view is inflated for each row; convertView isn't reused.
            SaTextView tv = (SaTextView) getLayoutInflater().inflate(R.layout.view_drawer_menu_item, parent, false);
            tv.setText(item.title);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(mMenuOnClickListener);

            // onMenuClick reads this tag to find the item to open.
            tv.setTag(item);

            return tv;
        }
    }


    /**
     * Thrown from onCreate when onPreSetContent returns false.
     */
    public class ContentLoadingNotNeededException extends RuntimeException {
    }

}
