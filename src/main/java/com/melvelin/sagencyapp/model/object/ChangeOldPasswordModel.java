/*
 * Old and new password plus a Double sessionId, written to JSON by Gson.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ChangeOldPasswordModel {

    @SerializedName("oldPassword")
    public String oldPassword;

    @SerializedName("newPassword")
    public String newPassword;

    @SerializedName("sessionId")
    public Double sessionId;
}
