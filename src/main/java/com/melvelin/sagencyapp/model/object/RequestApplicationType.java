/*
 * Lists the kinds of application request, each pairing a numeric code with an Android string
 * resource for its display label. Gson matches JSON values against the @SerializedName strings, so
 * a wire code of 61 maps to GovNumBooking whatever the declaration order. A code with no matching
 * annotation deserializes to null.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;

public enum RequestApplicationType {
    @SerializedName("0") Invalid(0, R.string.request_application_Invalid),
    @SerializedName("1") DriverLicenseRestore(1, R.string.request_application_DriverLicenseRestore),
    @SerializedName("2") DriverLicenseChange(2, R.string.request_application_DriverLicenseChange),
    @SerializedName("3") DriverLicenseApp(3, R.string.request_application_DriverLicenseApp),
    @SerializedName("21") CarSellingApp(21, R.string.request_application_CarSellingApp),
    @SerializedName("41") PriorConviction(41, R.string.request_application_PriorConviction),
    @SerializedName("43") VehicleLaw(43, R.string.request_application_VehicleLaw),
    @SerializedName("45") BorderCross(45, R.string.request_application_BorderCross),
    @SerializedName("46") Lost(46, R.string.request_application_Lost),
    @SerializedName("101") Weapon(101, R.string.request_application_Weapon),
    @SerializedName("61") GovNumBooking(61, R.string.request_application_GovNumBooking),
    @SerializedName("81") GovNumBookingProlong(81, R.string.request_application_GovNumBookingProlong),
    /**
     * GovNumberRenewal takes its label from R.string.number_renewable rather than from a
     * request_application_ resource like the others.
     */
    @SerializedName("999") GovNumberRenewal(999, R.string.number_renewable)
    ;

    private Integer value;
    /**
     * name is an int string-resource id. It is separate from the enum's built-in name(), which
     * still returns the constant's identifier.
     */
    public int name;

    RequestApplicationType(Integer value, int name) {
        this.value = value;
        this.name = name;
    }


}
