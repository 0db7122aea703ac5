package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public enum VehicleWheelType implements SpinnableItem {

    @SerializedName("1") Left(1, R.string.calculator_wheel_left),
    @SerializedName("2") Right(2, R.string.calculator_wheel_right);

    public Integer value;

    private int name;

    VehicleWheelType(Integer v, int name) {
        this.value = v;
        this.name = name;
    }

    public int getName() {
        return name;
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
        return false;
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
