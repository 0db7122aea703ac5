/*
 * Shows the children of one MenuItem as a clickable list. The parent item arrives as a
 * serializable Intent extra under PAYLOAD, and onCreate filters its payload array by login state
 * into mItems, which backs MenuItemAdapter. Tapping a row opens the row's activity and passes the
 * row along when it has its own payload, so a target that reads PAYLOAD can show that row's
 * children.
 */
package com.melvelin.sagencyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.activities.base.DrawerActivity;
import com.melvelin.sagencyapp.app.SAgencyApplication;
import com.melvelin.sagencyapp.views.MenuItem;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends ActionBarActivity {

    /**
     * Key shared by putExtras and the read in onCreate, built from DrawerActivity's canonical name
     * plus a suffix.
     */
    public static final String PAYLOAD = DrawerActivity.class.getCanonicalName() + "PAYLOAD";
    private RecyclerView mRecyclerView;
    private MenuItem mMenuItem;
    private MenuItem[] mItems;

    @Override
    protected int getView() {
        return R.layout.activity_menu;
    }

    @Override
    protected int getActionBarTitle() {
        return mMenuItem.title;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because getActionBarTitle dereferences mMenuItem and would
        // fail if called while it is still null.
        mMenuItem = (MenuItem) getIntent().getSerializableExtra(PAYLOAD);
        super.onCreate(savedInstanceState);

        // Must run before the adapter is set, since getItemCount reads mItems.
        filterItems();

        mRecyclerView = findViewById(R.id.menu_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new MenuItemAdapter());
    }

    /**
     * Keeps, in a copy, only the children whose shouldShow accepts the current login state; the
     * MenuItem constant's payload stays whole. For example, 5 children with 2 hidden leave 3.
     */
    private void filterItems() {
        List<MenuItem> allItems = new ArrayList<>();
        boolean userLoggedIn = isUserLoggedIn();
        for (MenuItem possibleChoise : (MenuItem[]) mMenuItem.payload) {
            if (possibleChoise.shouldShow(userLoggedIn))
                allItems.add(possibleChoise);
        }
        mItems = allItems.toArray(new MenuItem[allItems.size()]);
    }

    class MenuItemAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {

        @Override
        public MenuItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row itself.
            View itemView = LayoutInflater.from(getApplicationContext()).
                    inflate(R.layout.view_menu_item, viewGroup, false);

            return new MenuItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MenuItemViewHolder viewHolder, int i) {
            // Declared final so the click listener captures this row's item, not the item of a
            // later binding.
            final MenuItem menuItem = mItems[i];
            viewHolder.mTitle.setText(menuItem.title);
            int left = 0;
            // Items without an image get no left drawable, also in a recycled row.
            if (menuItem.imageRes != null) {
                left = menuItem.imageRes;
            }
            viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
            viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item without an activity only shows a message. A target that extends
                    // DrawerActivity also finishes this menu, so pressing back does not return to
                    // it.
                    if (menuItem.activity != null) {
                        Intent intent = new Intent(MenuActivity.this, menuItem.activity);
                        if (menuItem.payload != null)
                            MenuActivity.putExtras(intent, menuItem);
                        startActivity(intent);
                        if (DrawerActivity.class.isAssignableFrom(menuItem.activity))
                            MenuActivity.this.finish();
                    } else
                        SAgencyApplication.showMessage("too soon");
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.length;
        }
    }

    class MenuItemViewHolder extends RecyclerView.ViewHolder {
        SaTextView mTitle;

        public MenuItemViewHolder(View v) {
            super(v);
            mTitle = v.findViewById(R.id.menu_item_title);
        }
    }

    /**
     * Stores the whole item under PAYLOAD; onCreate reads it back with getSerializableExtra and
     * casts it to MenuItem.
     */
    public static void putExtras(Intent intent, MenuItem menuItem) {
        intent.putExtra(PAYLOAD, menuItem);
    }
}
