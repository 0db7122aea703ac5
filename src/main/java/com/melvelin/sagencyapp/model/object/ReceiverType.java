/*
 * Receiver choices used by FormRequest, as spinner items labelled only by string resources.
 * Invalid, code 0, is the prompt entry: it alone reports isPlaceHolder, so getPlaceHolder has
 * nothing separate to return.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public enum ReceiverType implements SpinnableItem {
    @SerializedName("0")
    Invalid(0, R.string.form_rec_type),
    @SerializedName("1")
    Own(1, R.string.form_receiver_self),
    @SerializedName("2")
    AnotherPerson(2, R.string.form_receiver_other);

    public Integer value;
    public int name;

    ReceiverType(Integer value, int name) {
        this.value = value;
        this.name = name;
    }

    ReceiverType(Integer value) {
        this.value = value;
    }

    @Override
    public String getSpinnerLabel() {
        // Text labels are null; display relies on the resource ids from getSpinnerLabelRes and
        // getListLabelRes.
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
    public SpinnableItem getPlaceHolder() {
        return null;
    }

    @Override
    public boolean isPlaceHolder() {
        // Identity comparison is enough because each enum constant is a single instance.
        return this == Invalid;
    }

    @Override
    public SpinnableItem getItem() {
        return this;
    }

    @Override
    public int getListLabelRes() {
        return name;
    }
}
