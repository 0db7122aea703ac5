/*
 * One service line of a conviction invoice: its price, name and details, read by Gson.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ConvictionInvoiceDetailsModel {

    @SerializedName("price")
    public Double price;

    @SerializedName("serviceName")
    public String serviceName;

    @SerializedName("serviceDetails")
    public String serviceDetails;
}
