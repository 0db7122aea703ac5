/*
 * Fills the weapon detail screen from the WeaponModel that the base class passes in. Each field
 * goes straight into its labelled view, with no field hidden or conditional.
 */
package com.melvelin.sagencyapp.activities.details;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.model.object.WeaponModel;
import com.melvelin.sagencyapp.views.SaTextWithHint;

public class WeaponDetailsActivity extends BaseDetailsActivity<WeaponModel> {


    @Override
    protected void bindViews(final WeaponModel data) {
        getViewById(SaTextWithHint.class, R.id.weapon_kind).setText(data.weaponKind);
        getViewById(SaTextWithHint.class, R.id.weapon_type).setText(data.weaponType);
        // Mark and model name share one field joined by a space; for example, "A" and "B" show as
        // "A B".
        getViewById(SaTextWithHint.class, R.id.weapon_model).setText(data.weaponMark + " " + data.weaponModelName);
        getViewById(SaTextWithHint.class, R.id.weapon_permission_number).setText(data.permissionNo);
        getViewById(SaTextWithHint.class, R.id.weapon_number).setText(data.weaponNo);
        getViewById(SaTextWithHint.class, R.id.weapon_permission_type).setText(data.permissionType);

    }

    @Override
    protected int getActionBarTitle() {
        return R.string.weapons_title;
    }

    @Override
    protected int getView() {
        return R.layout.activity_details_weapon;
    }

}
