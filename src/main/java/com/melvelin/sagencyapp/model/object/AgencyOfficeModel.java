/*
 * Branch office with a name and id, shown in spinners: both text labels are the name, both label
 * resource ids are 0, and getItem returns the object itself.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public class AgencyOfficeModel implements SpinnableItem {

    @SerializedName("name")
    public String name;

    @SerializedName("branchId")
    public Integer branchId;

    @Override
    public int getSpinnerLabelRes() {
        return 0;
    }

    @Override
    public int getListLabelRes() {
        return 0;
    }

    @Override
    public String getSpinnerLabel() {
        return name;
    }

    @Override
    public String getListLabel() {
        return name;
    }

    @Override
    public boolean isPlaceHolder() {
        return false;
    }

    @Override
    public SpinnableItem getPlaceHolder() {
        // The placeholder is an anonymous PreparationTimeModel that reports isPlaceHolder true, so
        // Validator's spinner check fails while it is selected; each call builds a new one.
        return new PreparationTimeModel() {
            @Override
            public int getSpinnerLabelRes() {
                return R.string.form_rec_office_id;
            }

            @Override
            public boolean isPlaceHolder() {
                return true;
            }
        };
    }

    @Override
    public SpinnableItem getItem() {
        return this;
    }
}
