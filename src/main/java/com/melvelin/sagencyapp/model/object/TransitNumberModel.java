/*
 * Gson-mapped transit number record: Integer from and to dates, a total day count, the days left,
 * a vehicle name, and a person type kept as a String.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class TransitNumberModel {

    @SerializedName("transitNumber")
    public String transitNumber;
    @SerializedName("fromDate")
    public Integer fromDate;
    @SerializedName("toDate")
    public Integer toDate;
    @SerializedName("countDay")
    public Integer countDay;
    @SerializedName("leftDay")
    public Integer leftDay;
    @SerializedName("vehicleName")
    public String vehicleName;
    @SerializedName("personType")
    public String personType;
}
