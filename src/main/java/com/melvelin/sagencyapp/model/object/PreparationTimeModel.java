/*
 * Preparation-time option with a name, id and price, shown in spinners by timeName and
 * Java-serializable.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

import java.io.Serializable;

public class PreparationTimeModel implements SpinnableItem, Serializable {
    @SerializedName("timeName")
    public String timeName;

    @SerializedName("timeId")
    public Integer timeId;

    /**
     * Primitive double, so a JSON object without price leaves 0.0 rather than null.
     */
    @SerializedName("price")
    public double price;


    @Override
    public String getSpinnerLabel() {
        return timeName;
    }

    @Override
    public String getListLabel() {
        return timeName;
    }

    @Override
    public int getSpinnerLabelRes() {
        return 0;
    }

    @Override
    public SpinnableItem getPlaceHolder() {
        // The placeholder is an unset subclass that returns the form_prep_time resource and
        // reports itself as a placeholder; its timeName, and so its text labels, stay null.
        return new PreparationTimeModel(){
            @Override
            public int getSpinnerLabelRes() {
                return R.string.form_prep_time;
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
