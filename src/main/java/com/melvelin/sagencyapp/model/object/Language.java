/*
 * Languages keyed by JSON codes 1 to 3, with Invalid for 0; declaration order differs from code
 * order, so ordinal() is not the code.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public enum Language {
	@SerializedName("1")
	Georgian(1),
	@SerializedName("2")
	English(2),
	@SerializedName("3")
	Russian(3),
	@SerializedName("0")
	Invalid(0);

	private Integer value;

	Language(Integer value){
		this.value = value;
	}
}
