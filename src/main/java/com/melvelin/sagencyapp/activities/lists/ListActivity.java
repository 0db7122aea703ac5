/*
 * Base screen for lists of a single item type. Subclasses supply the row layout, the view ids to
 * cache, the binding code and a click listener for each item, and they call displayDataSet when
 * their data arrives. onCreate finds the recycler view, inflates a header if one is given, and
 * attaches an adapter that starts with zero items because dataSet is null. Each ViewHolder looks
 * up the ids from getViews once, and onBindViewHolder calls bindView and then bindClickToElement
 * for each position.
 */
package com.melvelin.sagencyapp.activities.lists;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListActivity<V> extends ActionBarActivity {
    private RecyclerView mRecyclerView;

    /**
     * Layout resource for an optional header, or 0 for none.
     */
    protected abstract int getHeader();

    protected abstract int getItemView();

    /**
     * The ids every ViewHolder caches. Any view that bindView reads must be listed here.
     */
    protected abstract int[] getViews();

    protected abstract void bindView(ViewHolder vh, V data, int position);

    /**
     * May return null; the default bindClickToElement then sets a null listener on the row.
     */
    protected abstract View.OnClickListener getOnItemClickListener(final V data);

    private ItemAdapter mAdapter;

    /**
     * Stays null until the first non-empty displayDataSet, and getItemCount treats null as zero
     * rows.
     */
    protected List<V> dataSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout from getView must contain recycler_view, header and list_no_entries.
        mRecyclerView = findViewById(R.id.recycler_view);

        int header = getHeader();
        // For any non-zero header, the header frame is made visible and the layout is inflated
        // into it with attachToRoot set to true.
        if (header != 0) {
            FrameLayout headerLayout = findViewById(R.id.header);
            headerLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            inflater.inflate(header, headerLayout, true);
        }

        //  use this setting to improve performance if you know that changes
        //  in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        //  use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //  specify an adapter
        mAdapter = new ItemAdapter();
        mRecyclerView.setAdapter(mAdapter);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getmContent().setBackgroundResource(R.color.gray_background);
        } else {
            getmContent().setBackgroundResource(R.color.white);
        }

    }

    protected void displayDataSet(List<V> dataSet) {
        // An empty list only reveals the no-entries view and leaves dataSet and the recycler
        // view's visibility as they were.
        if (dataSet.isEmpty())
            findViewById(R.id.list_no_entries).setVisibility(View.VISIBLE);
        else {
            // Stores the caller's list reference itself, then notifies the adapter so getItemCount
            // reads the new size.
            this.dataSet = dataSet;
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getView() {
        return R.layout._abstract_activity_list;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    protected void bindClickToElement(ViewHolder vh, View.OnClickListener listener) {
        // By default the whole row takes the click, and subclasses may override this to bind a
        // single child view instead.
        vh.itemView.setOnClickListener(listener);
    }

    class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        public ItemAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(getItemView(), parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // bindView runs before the click is bound, and both receive the item at the same
            // position.
            bindView(holder, dataSet.get(position), position);
            bindClickToElement(holder, getOnItemClickListener(dataSet.get(position)));
        }


        @Override
        public int getItemCount() {
            return dataSet == null ? 0 : dataSet.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Map<Integer, View> viewMap = new HashMap<>();

        public ViewHolder(View itemView) {
            // getViews is called on the outer activity for each new holder. Ids not found in the
            // row are skipped, so getViewById returns null for them.
            super(itemView);
            for (int id : getViews()) {
                View v = itemView.findViewById(id);
                if (v != null)
                    viewMap.put(id, v);
            }
        }

        public <T> T getViewById(Class<T> tClass, int id) {
            // Unchecked cast: tClass only fixes the return type, so a mismatched class throws
            // ClassCastException where the caller uses the result.
            return (T) viewMap.get(id);
        }
    }


}
