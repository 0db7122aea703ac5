/*
 * Legalization choices for a spinner, written and read by Gson as the strings "0" to "3" rather
 * than by constant name. Each constant holds a numeric value and one string resource used for both
 * spinner and list labels, while the text labels return null. Invalid is the placeholder, so
 * Validator rejects it when it is selected.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public enum ApLegalizationType implements SpinnableItem {

    @SerializedName("0") Invalid(0, R.string.form_leg_type),
    @SerializedName("1") NoApLegalization(1, R.string.form_legalisation_type_only),
    @SerializedName("2") ApLegalizatoin(2, R.string.form_legalisation_type_apostil),
    @SerializedName("3") ApLegalAndTranslation(3, R.string.form_legalisation_type_ap_transalte);

    public Integer value;

    /**
     * Stays 0 only for constants built with the one-argument constructor; all four here use the
     * two-argument one.
     */
    private int name = 0;

    ApLegalizationType(Integer value) {
        this.value = value;
    }

    ApLegalizationType(Integer value, int name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String getSpinnerLabel() {
        return null;
    }

    @Override
    public String getListLabel() {
        return null;
    }

    @Override
    public int getSpinnerLabelRes() {
        return name;
    }

    @Override
    public int getListLabelRes() {
        return name;
    }

    @Override
    public boolean isPlaceHolder() {
        return this == Invalid;
    }

    @Override
    public SpinnableItem getPlaceHolder() {
        return null;
    }

    @Override
    public SpinnableItem getItem() {
        return null;
    }
}
