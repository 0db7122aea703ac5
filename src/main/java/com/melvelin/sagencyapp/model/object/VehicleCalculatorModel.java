/*
 * Gson-mapped calculator input: the vehicle type and wheel type as enums, plus an Integer year and
 * engine volume that stay null when not sent.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class VehicleCalculatorModel {
    @SerializedName("vehicleType")
    public VehicleType vehicleType;

    @SerializedName("vehicleWheelType")
    public VehicleWheelType vehicleWheelType;

    @SerializedName("vehicleYear")
    public Integer vehicleYear;

    @SerializedName("engineVolume")
    public Integer engineVolume;
}
