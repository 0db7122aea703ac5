/*
 * New password with the mobile OS, session and installation ids; unlike ChangeOldPasswordModel it
 * carries no old password.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordModel {
    @SerializedName("newPassword")
    public String newPassword;

    @SerializedName("mobileOs")
    public MobileOs mobileOs;

    @SerializedName("sessionId")
    public Double sessionId;

    @SerializedName("instalationId")
    public String instalationId;
}
