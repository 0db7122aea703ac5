package com.melvelin.sagencyapp.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.details.BaseDetailsActivity;
import com.melvelin.sagencyapp.activities.details.WeaponDetailsActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.model.object.WeaponModel;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.List;

/**
 * Displays list of weapons on record for logged user.
 */
public class WeaponsListActivity extends ListActivity<WeaponModel> {

    /**
     * Acquire necessary data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is fetched on every onCreate, so a recreated activity requests the weapons
        // again.
        getData();
    }

    /**
     * Retrieve information on weapons.
     */
    private void getData() {
        showProgress();

        // Only onSuccess is handled here. The data set is displayed first, and the progress
        // indicator is hidden only after that.
        ApiClient.getService().getWeaponInfo().enqueue(new Callback<List<WeaponModel>>() {
            @Override
            public void onSuccess(final List<WeaponModel> data) {
                WeaponsListActivity.this.displayDataSet(data);
                WeaponsListActivity.this.hideProgress();
            }
        });
    }

    /**
     * Collects ids of used views in list item layout.
     */
    @Override
    protected int[] getViews() {
        // These are the ids that bindView looks up in each item view, so keep both lists in step.
        return new int[]{
                R.id.weapon_model,
                R.id.weapon_number,
                R.id.weapon_permission_type
        };
    }

    /**
     * Connects data to view.
     */
    @Override
    protected void bindView(ViewHolder vh, WeaponModel data, int position) {
        // Mark and model name are joined by one space, so mark "A" and model "B" show "A B". A
        // null field is printed as the text "null".
        vh.getViewById(SaTextView.class, R.id.weapon_model).setText(data.weaponMark + " " + data.weaponModelName);
        vh.getViewById(SaTextView.class, R.id.weapon_number).setText(data.weaponNo);
        vh.getViewById(SaTextView.class, R.id.weapon_permission_type).setText(data.permissionTypeSign);
    }

    /**
     * Creates callback for list item click.
     *
     * @param data Item bound to view.
     */
    @Override
    protected View.OnClickListener getOnItemClickListener(final WeaponModel data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeaponsListActivity.this, WeaponDetailsActivity.class);
                // The whole model travels as an extra under BaseDetailsActivity.DATA, so
                // WeaponModel must stay a type putExtra accepts.
                intent.putExtra(BaseDetailsActivity.DATA, data);

                WeaponsListActivity.this.startActivity(intent);
            }
        };
    }

    /**
     * Action bar title of this activity.
     *
     * @return String resource ID of action bar title.
     */
    @Override
    protected int getActionBarTitle() {
        return R.string.weapons_title;
    }

    /**
     * Layout ID for list header.
     */
    @Override
    protected int getHeader() {
        return R.layout.view_weapons_list_header;
    }

    /**
     * Layout ID for item in list.
     */
    @Override
    protected int getItemView() {
        return R.layout.item_weapon;
    }
}
