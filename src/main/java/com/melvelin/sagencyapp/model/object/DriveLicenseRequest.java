/*
 * Request body for a driving-license form, adding a loss flag, file fields and a customer number
 * to the common FormRequest fields.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class DriveLicenseRequest extends FormRequest {
    @SerializedName("isLost")
    public Boolean isLost;

    @SerializedName("persFile")
    public String persFile;

    @SerializedName("licenseFrontFile")
    public String licenseFrontFile;

    @SerializedName("licnseBackFile")
    public String licnseBackFile;

    @SerializedName("customerNo")
    public String customerNo;
}
