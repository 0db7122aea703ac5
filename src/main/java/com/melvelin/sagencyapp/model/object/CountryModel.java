/*
 * Country option for a spinner, read from JSON by Gson: both text labels show legCountryName, and
 * a separate placeholder object supplies the prompt through a string resource.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public class CountryModel implements SpinnableItem {
    @SerializedName("legCountryId")
    public Integer legCountryId;

    @SerializedName("legCountryName")
    public String legCountryName;

    @Override
    public String getSpinnerLabel() {
        return legCountryName;
    }

    @Override
    public String getListLabel() {
        return legCountryName;
    }

    @Override
    public int getSpinnerLabelRes() {
        // Zero means a real country has no resource label; only the placeholder returns one.
        return 0;
    }

    @Override
    public SpinnableItem getPlaceHolder() {
        // The placeholder is an anonymous subclass with no data set: it reports itself as a
        // placeholder and labels itself by resource instead of by text.
        return new PreparationTimeModel(){
            @Override
            public int getSpinnerLabelRes() {
                return R.string.form_leg_country_id;
            }
            @Override
            public boolean isPlaceHolder() {
                return true;
            }
        };
    }



    @Override
    public boolean isPlaceHolder() {
        return false;
    }

    @Override
    public SpinnableItem getItem() {
        return this;
    }

    @Override
    public int getListLabelRes() {
        return 0;
    }
}
