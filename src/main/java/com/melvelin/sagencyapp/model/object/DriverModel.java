/*
 * Gson model of one driver permission entry: category, permission number and date, and application
 * type name, all nullable.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class DriverModel {
    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("driverPermissionDate")
    public Integer driverPermissionDate;

    @SerializedName("driverPermissionNo")
    public String driverPermissionNo;

    @SerializedName("applicationTypeName")
    public String applicationTypeName;
}
