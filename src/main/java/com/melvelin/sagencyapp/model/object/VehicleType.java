package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;

/**
 * Sent by its code; getName() is the label that the calculator's spinner shows.
 */
public enum VehicleType {

    @SerializedName("1") Car(R.string.calculator_type_car),
    @SerializedName("2") Hybrid(R.string.calculator_type_hybrid),
    @SerializedName("3") Electro(R.string.calculator_type_electro);

    private final int name;

    VehicleType(int name) {
        this.name = name;
    }

    public int getName() {
        return name;
    }
}
