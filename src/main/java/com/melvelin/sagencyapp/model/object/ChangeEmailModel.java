/*
 * Payload for changing the account email with its auth code fields, written by Gson; sessionId is
 * a Double, as in AccountModel.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ChangeEmailModel {
    @SerializedName("email")
    public String email;

    @SerializedName("authEmailActiveCode")
    public String authEmailActiveCode;

    @SerializedName("sessionId")
    public Double sessionId;

    @SerializedName("authCodeId")
    public Integer authCodeId;

    @SerializedName("instalationId")
    public String instalationId;
}
