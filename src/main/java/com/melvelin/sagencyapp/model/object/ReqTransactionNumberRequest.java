/*
 * Gson-mapped request body that pairs a transit number with a day count, under keys identical to
 * the field names.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ReqTransactionNumberRequest {
    @SerializedName("transitNumber")
    public String transitNumber;
    @SerializedName("daysCount")
    public Integer daysCount;

}
