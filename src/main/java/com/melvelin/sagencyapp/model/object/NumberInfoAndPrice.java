/*
 * Same fields as NumberInfo plus a renewal price and the full government number, and
 * Java-serializable; its NumberType field does not block that, since every Java enum is
 * serializable.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NumberInfoAndPrice implements Serializable  {


    @SerializedName("isNumberFree")
    public Boolean isNumberFree;

    @SerializedName("numberPrice")
    public Double numberPrice;

    @SerializedName("renewPrice")
    public Double renewPrice;

    @SerializedName("type")
    public NumberType type;

    @SerializedName("fullGovNumber")
    public String fullGovNumber;

}
