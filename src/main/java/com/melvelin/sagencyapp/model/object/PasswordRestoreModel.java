/*
 * Password restore request: account email, language as a Language enum and the auth code type, all
 * written by Gson.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class PasswordRestoreModel {
	@SerializedName("email")
	public String email;

	@SerializedName("languageId")
	public Language languageId; // 1-Geo, 2-Eng, 3-Rus

	@SerializedName("authCodeTypeId")
	public AuthCodeType authCodeTypeId;
}
