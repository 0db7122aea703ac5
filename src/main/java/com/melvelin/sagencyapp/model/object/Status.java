/*
 * Gson-mapped authentication status that adds a sessionId. Its success flag is read from the key
 * spelled successeded, which the annotation fixes.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class Status {
    @SerializedName("authCodeId")
    public Integer authCodeId;
    @SerializedName("errorCodes")
    public ErrorCodes errorCodes;
    @SerializedName("sessionId")
    public Integer sessionId;
    @SerializedName("successeded")
    public Boolean successeded;
    @SerializedName("userId")
    public Integer userId;
}
