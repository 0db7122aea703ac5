/*
 * Payload for changing the mobile number with its auth code fields, written by Gson; sessionId is
 * a Double, as in AccountModel.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ChangeMobileModel {
    @SerializedName("mobileNumber")
    public String mobileNumber;

    @SerializedName("sessionId")
    public Double sessionId;

    @SerializedName("authCodeId")
    public Integer authCodeId;

    @SerializedName("authMobileActiveCode")
    public String authMobileActiveCode;

    @SerializedName("instalationId")
    public String instalationId;
}
