/*
 * Kinds of number keyed by JSON codes 1 to 4: standard, ten-thousand, moto and trailer; Gson
 * matches on the SerializedName strings.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public enum NumberType {
	@SerializedName("1")
	StandartNumber(1),
	@SerializedName("2")
	TenThousandNumber(2),
	@SerializedName("3")
	MotoNumber(3),
	@SerializedName("4")
	TrailerNumber(4);

	private Integer value;

	NumberType(Integer value){
		this.value = value;
	}
}
