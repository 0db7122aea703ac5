/*
 * Builds the home screen: a list header with three quick-action links and a score ring, followed
 * by the user's recent transactions fetched from the API. onCreate adds the header, starts the
 * history request and binds OperationItemAdapter to mData, the list the request's callback later
 * clears, refills and announces with notifyDataSetChanged. Each row shows a transaction's type,
 * status and date over a vertical gradient whose hue depends on the row's position, and every row
 * opens the same applications list. Header links route through the activity's own onClick to the
 * automobiles list or to MenuActivity with a chosen menu item.
 */
package com.melvelin.sagencyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.eralp.circleprogressview.CircleProgressView;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.DrawerActivity;
import com.melvelin.sagencyapp.activities.lists.ApplicationsListActivity;
import com.melvelin.sagencyapp.activities.lists.AutoMobilesListActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.model.object.ProfileModel;
import com.melvelin.sagencyapp.model.object.TransactionHistory;
import com.melvelin.sagencyapp.views.MenuItem;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends DrawerActivity implements View.OnClickListener {

    private ListView mListView;

    /**
     * Rows recycle their views through a ViewHolder kept in each view's tag and reuse one cached
     * gradient per position.
     */
    public class OperationItemAdapter extends ArrayAdapter<TransactionHistory> {

        /**
         * Keyed by position alone, so a drawable built for one list size is reused after getCount
         * changes, and rows at the same position share one drawable instance.
         */
        private Map<Integer, GradientDrawable> mGradientDrawabels = new HashMap<Integer, GradientDrawable>();

        class ViewHolder {
            SaTextView title;
            SaTextView status;
            SaTextView date;
            FrameLayout gradient;
        }

        public OperationItemAdapter(Context context, List<TransactionHistory> objects) {
            // Resource id 0 suffices because getView inflates view_operation_item itself and never
            // uses ArrayAdapter's default row creation.
            super(context, 0, objects);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // With no recycled row, the layout is inflated and its children looked up once; a
            // recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_operation_item, parent, false);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.operation_item_name);
                holder.status = convertView.findViewById(R.id.operation_item_status);
                holder.date = convertView.findViewById(R.id.operation_item_date);
                holder.gradient = convertView.findViewById(R.id.operation_item_gradient);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions here exclude the header, because ListView wraps this adapter once a header
            // is added, so position 0 is the first transaction.
            final TransactionHistory item = getItem(position);

            holder.title.setText(item.requestApplicationType.name);

            holder.status.setText(item.status.name);
            holder.date.setText(item.transactionDate);

            // setBackground exists only from API 16; older devices need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.gradient.setBackground(getGradientDrawable(position, getCount()));
            } else {
                holder.gradient.setBackgroundDrawable(getGradientDrawable(position, getCount()));
            }

            // Every row gets the same listener, so a click ignores which transaction was tapped.
            convertView.setOnClickListener(onClickListener);
            return convertView;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(HomeActivity.this, ApplicationsListActivity.class);
                startActivity(in);
            }
        };

        // Dark-to-bright colour pair around a hue spread evenly by item position
        private int[] generateColor(int pos, int total) {
            // Hues spread evenly over the 360-degree wheel at each slot's centre: with total 4,
            // pos 1 gives 90 × 1.5 = 135, and hue1 and hue2 start equal.
            final float hue1 = 360.f / total * (pos + 0.5f);
            final float hue2 = 360.f / total * (pos + 0.5f);

            final float delta = 0.05f;

            // A 5% nudge each way splits the pair: 135 becomes 128.25 for the dark stop and 141.75
            // for the bright one.
            final float h1 = hue1 - (hue1 * delta);
            final float h2 = hue2 + (hue2 * delta);

            // Full saturation with values 0.1 and 0.9, in HSVToColor's 0 to 1 scale.
            final int darkColor = Color.HSVToColor(new float[]{h1, 1f, 0.1f});
            final int brightColor = Color.HSVToColor(new float[]{h2, 1f, 0.9f});
            return new int[]{darkColor, brightColor};
        }

        private GradientDrawable getGradientDrawable(int pos, int total) {
            GradientDrawable drawable = mGradientDrawabels.get(pos);
            if (drawable == null) {
                int[] colors = generateColor(pos, total);
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                mGradientDrawabels.put(pos, drawable);
            }
            return drawable;
        }
    }


    private OperationItemAdapter mAdapter;
    private List<TransactionHistory> mData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        modActionBar();

        mListView = findViewById(R.id.home_list);
        View headerLinks = getLayoutInflater().inflate(R.layout.view_home_quick_links, mListView, false);
        headerLinks.findViewById(R.id.home_quick_action_drivers_license_exams).setOnClickListener(this);
        headerLinks.findViewById(R.id.home_quick_action_gov_plates).setOnClickListener(this);
        headerLinks.findViewById(R.id.home_quick_action_services).setOnClickListener(this);

        displayPoints(headerLinks);

        // Added before setAdapter, which older Android versions require for ListView headers.
        mListView.addHeaderView(headerLinks);

        // The request is enqueued before mAdapter is assigned on the next line; onSuccess needs
        // mAdapter set by the time the reply arrives.
        showLastOperationList();
        mAdapter = new OperationItemAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }

    private void displayPoints(View headerLinks) {
        ProfileModel profileModel = new ProfileModel().restoreFromStorage();
        // A missing profile, a null score or a score of 0 leaves the points container as the
        // layout defines it; only a nonzero score makes it visible.
        if (profileModel != null && profileModel.score != null && profileModel.score != 0) {
            int colorKey = 0;

            // Later checks overwrite earlier ones: above 50 is green, 21 to 50 yellow and 20 or
            // below red, so a score of 35 ends yellow and 15 ends red.
            if (profileModel.score > 50) colorKey = R.color.points_green;
            if (profileModel.score <= 50) colorKey = R.color.points_yellow;
            if (profileModel.score <= 20) colorKey = R.color.points_red;

            CircleProgressView view = headerLinks.findViewById(R.id.home_quick_action_points);
            view.setTextColor(ContextCompat.getColor(getApplicationContext(), colorKey));
            view.setCircleColor(ContextCompat.getColor(getApplicationContext(), colorKey));
            view.setProgress(profileModel.score);
            headerLinks.findViewById(R.id.home_quick_action_points_container).setVisibility(View.VISIBLE);
        }
    }

    private void modActionBar() {
        // mActionBar comes from the base class; the title gets the small logo on its left and left
        // gravity.
        SaTextView title = mActionBar.findViewById(R.id.action_bar_title);
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.small_logo, 0, 0, 0);
        title.setGravity(Gravity.LEFT);
    }

    private void showLastOperationList() {
        ApiClient.getService()
                .getTransactionHistory()
                .enqueue(new Callback<List<TransactionHistory>>() {
                    @Override
                    public void onSuccess(List<TransactionHistory> data) {
                        // The spinner goes away either way; an empty history hides the list title
                        // and leaves the list empty.
                        findViewById(R.id.last_operations_pb).setVisibility(View.GONE);
                        if (!data.isEmpty()) {
                            findViewById(R.id.last_operations_list_title).setVisibility(View.VISIBLE);
                            // Refilling mData in place keeps the adapter pointing at the same
                            // list, so notifyDataSetChanged is enough to redraw.
                            mData.clear();
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            findViewById(R.id.last_operations_list_title).setVisibility(View.GONE);
                        }

                    }
                });
    }

    @Override
    protected int getView() {
        return R.layout.activity_home;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.home_title;
    }

    @Override
    protected boolean canExit() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_quick_action_drivers_license_exams:
                startActivity(new Intent(this, AutoMobilesListActivity.class));
                break;
            case R.id.home_quick_action_gov_plates:
                Intent in = new Intent(this, MenuActivity.class);
                MenuActivity.putExtras(in, MenuItem.PLATE_SEARCH);
                startActivity(in);
                break;
            case R.id.home_quick_action_services:
                in = new Intent(this, MenuActivity.class);
                MenuActivity.putExtras(in, MenuItem.ONLINE_SERVICES);
                startActivity(in);
                break;
        }
    }
}
