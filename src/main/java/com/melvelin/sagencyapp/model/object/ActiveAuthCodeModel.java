/*
 * Auth code record read or written as JSON by Gson, each field bound to the key in its
 * @SerializedName.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ActiveAuthCodeModel {

    @SerializedName("authCodeId")
    public Integer authCodeId;

    @SerializedName("instalationId")
    public String instalationId;

    @SerializedName("mailCode")
    public String mailCode;

    @SerializedName("mobileCode")
    public String mobileCode;

    @SerializedName("languageId")
    public Language languageId;
}
