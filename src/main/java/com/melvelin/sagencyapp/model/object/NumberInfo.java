/*
 * Result of a number lookup: whether it is free, its price, and its NumberType.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class NumberInfo {
    @SerializedName("isNumberFree")
    public Boolean isNumberFree;

    @SerializedName("numberPrice")
    public Double numberPrice;

    @SerializedName("type")
    public NumberType type;
}
