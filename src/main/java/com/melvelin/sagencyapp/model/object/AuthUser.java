/*
 * Auth code together with session and installation ids, bound to JSON keys by Gson.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class AuthUser {

    @SerializedName("authCode")
    public String authCode;

    @SerializedName("sessionId")
    public Integer sessionId;

    @SerializedName("instalationId")
    public String instalationId;
}
