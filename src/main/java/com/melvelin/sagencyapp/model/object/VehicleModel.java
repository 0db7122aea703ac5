/*
 * Serializable, Gson-mapped vehicle registration record holding identifiers, descriptive strings,
 * the year, a registration flag and a number price.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleModel implements Serializable {
    @SerializedName("govNumber")
    public String govNumber;
    @SerializedName("engineNo")
    public String engineNo;
    @SerializedName("bodyNo")
    public String bodyNo;
    @SerializedName("vinChasisNo")
    public String vinChasisNo;
    @SerializedName("licenseDate")
    public String licenseDate;
    @SerializedName("certNumber")
    public String certNumber;
    @SerializedName("model")
    public String model;
    @SerializedName("color")
    public String color;
    @SerializedName("vhclYear")
    public Integer vhclYear;
    @SerializedName("vehicleType")
    public String vehicleType;
    @SerializedName("regActive")
    public Boolean regActive;
    @SerializedName("govNumberPrice")
    public Double govNumberPrice;
    /**
     * isRenewable and isRenewalRequested are primitive booleans, so a missing key leaves them
     * false rather than null, unlike the boxed regActive.
     */
    @SerializedName("isRenewable")
    public boolean isRenewable;
    @SerializedName("isRenewalRequested")
    public boolean isRenewalRequested;



}
