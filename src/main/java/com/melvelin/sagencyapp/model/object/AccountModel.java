/*
 * Account fields bound to JSON keys by Gson through @SerializedName; boxed fields stay null when a
 * key is absent. As a Storable it is saved to and restored from the application's shared data
 * under its class name, and restoreFromStorage returns null when nothing is stored.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.model.Storable;

public class AccountModel extends Storable<AccountModel>{

    @SerializedName("customerNo")
    public String customerNo;

    @SerializedName("passwordExpireDate")
    public Integer passwordExpireDate;

    @SerializedName("firstname")
    public String firstname;

    @SerializedName("lastname")
    public String lastname;

    @SerializedName("appKey")
    public String appKey;

    @SerializedName("birthDate")
    public Integer birthDate;

    @SerializedName("userEmail")
    public String userEmail;

    @SerializedName("sessionId")
    public Double sessionId;

    @SerializedName("mobileNumber")
    public String mobileNumber;

    @SerializedName("appId")
    public String appId;

    @SerializedName("errorCodes")
    public ErrorCodes errorCodes;

    @SerializedName("isAuthorized")
    public Boolean isAuthorized;
}
