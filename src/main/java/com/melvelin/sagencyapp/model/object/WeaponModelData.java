/*
 * Weapon option for spinner widgets through SpinnableItem. Both text labels show weaponName.
 * getPlaceHolder supplies an anonymous subclass flagged as a placeholder, whose label comes from
 * the R.string.form_weapon resource instead.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public class WeaponModelData implements SpinnableItem {

    @SerializedName("weaponId")
    public Integer weaponId;
    @SerializedName("weaponName")
    public String weaponName;

    @Override
    public String getSpinnerLabel() {
        return weaponName;
    }

    @Override
    public String getListLabel() {
        return weaponName;
    }

    /**
     * Each call builds a new placeholder whose weaponName is null. Its text labels are therefore
     * null, and only getSpinnerLabelRes yields a resource.
     */
    @Override
    public SpinnableItem getPlaceHolder() {
        return new WeaponModelData() {
            @Override
            public int getSpinnerLabelRes() {
                return R.string.form_weapon;
            }

            @Override
            public boolean isPlaceHolder() {
                return true;
            }
        };
    }

    @Override
    public SpinnableItem getItem() {
        return null;
    }

    /**
     * Real items return 0 for their resource labels, because their text comes from weaponName;
     * only the placeholder overrides the spinner resource.
     */
    @Override
    public int getListLabelRes() {
        return 0;
    }

    @Override
    public int getSpinnerLabelRes() {
        return 0;
    }

    @Override
    public boolean isPlaceHolder() {
        return false;
    }
}
