/*
 * Mobile platforms keyed by JSON codes: Android is 1 and Ios is 2, matching RegisterModel's
 * default mobileOs of 1.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public enum MobileOs {
	@SerializedName("1")
	Android(1),
	@SerializedName("2")
	Ios(2);

	private Integer value;

	MobileOs(Integer value){
		this.value = value;
	}
}
