/*
 * User profile read from JSON by Gson and kept as a Storable: score, first and last name, email,
 * customer number and mobile number, all nullable.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.model.Storable;

public class ProfileModel extends Storable<ProfileModel> {

	@SerializedName("score")
	public Integer score;

	@SerializedName("firstname")
	public String firstname;

	@SerializedName("lastname")
	public String lastname;

	@SerializedName("userEmail")
	public String userEmail;

	@SerializedName("customerNo")
	public String customerNo;

	@SerializedName("mobileNumber")
	public String mobileNumber;
}
