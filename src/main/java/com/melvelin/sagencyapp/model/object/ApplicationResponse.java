/*
 * Result of submitting an application, read by Gson: whether it is free, the new request id and
 * type, and any error codes.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ApplicationResponse {

    @SerializedName("isFree")
    public Boolean isFree;

    @SerializedName("requestApplictionId")
    public Integer requestApplictionId;

    @SerializedName("requestApplicationType")
    public RequestApplicationType requestApplicationType;

    @SerializedName("errorCodes")
    public ErrorCodes errorCodes;
}
