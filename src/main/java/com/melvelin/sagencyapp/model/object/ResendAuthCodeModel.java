/*
 * Gson-mapped request to resend an authentication code, naming the code, user, language and
 * installation; the JSON key keeps the spelling instalationId.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ResendAuthCodeModel {
    @SerializedName("authCodeId")
    public Integer authCodeId;
@SerializedName("userId")
    public Integer userId;
@SerializedName("languageId")
    public Language languageId;
@SerializedName("instalationId")
    public String instalationId;


}
