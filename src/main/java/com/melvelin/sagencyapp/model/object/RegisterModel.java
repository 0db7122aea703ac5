/*
 * Registration request body written by Gson: identity, credentials, contact, language and
 * installation id.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class RegisterModel {
    @SerializedName("birthdate")
    public Integer birthdate;

    @SerializedName("customerNo")
    public String customerNo;

    @SerializedName("password")
    public String password;

    @SerializedName("mobileNumber")
    public String mobileNumber;

    @SerializedName("email")
    public String email;

    @SerializedName("languageId")
    public Language languageId;

    @SerializedName("instalationId")
    public String  instalationId;

    /**
     * A plain Integer rather than MobileOs; 1 matches MobileOs.Android and is sent unless code
     * sets another value.
     */
    @SerializedName("mobileOs")
    public Integer mobileOs = 1;
}
