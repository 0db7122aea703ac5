package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public enum VehicleType implements SpinnableItem {

    @SerializedName("1") Car(1, R.string.calculator_type_car),
    @SerializedName("2") Hybrid(2, R.string.calculator_type_hybrid),
    @SerializedName("3") Electro(3, R.string.calculator_type_electro);

    public Integer value;

    private int name;

    VehicleType(Integer v, int name) {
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
