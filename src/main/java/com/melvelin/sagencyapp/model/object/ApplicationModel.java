/*
 * Summary of one application request, bound to JSON keys by Gson. Because it implements
 * Serializable it can go through Java serialization, which also requires the type of every
 * non-transient field to be serializable.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplicationModel implements Serializable {

    @SerializedName("appRequestId")
    public Integer appRequestId;
    @SerializedName("preparationTime")
    public Integer preparationTime;
    @SerializedName("orderCode")
    public Integer orderCode;
    @SerializedName("statusName")
    public String statusName;
    @SerializedName("invoiceId")
    public Integer invoiceId;

    @SerializedName("mainAppNote")
    public String mainAppNote;

    @SerializedName("appTypeName")
    public String appTypeName;

    @SerializedName("createDate")
    public Integer createDate;

    @SerializedName("amount")
    public Double amount;

    @SerializedName("isPaid")
    public Boolean isPaid;

    @SerializedName("requestApplicationType")
    public RequestApplicationType requestApplicationType;
}
