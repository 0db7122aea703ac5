package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;

/**
 * Sent by its code; getName() is the label that the calculator's spinner shows.
 */
public enum VehicleWheelType {

    @SerializedName("1") Left(R.string.calculator_wheel_left),
    @SerializedName("2") Right(R.string.calculator_wheel_right);

    private final int name;

    VehicleWheelType(int name) {
        this.name = name;
    }

    public int getName() {
        return name;
    }
}
