/*
 * Channel an auth code is sent through, written by Gson as the strings "0" to "2".
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public enum AuthCodeType {

    @SerializedName("0") Invalid(0),
    @SerializedName("1") Mail(1),
    @SerializedName("2") MobilePhone(2);

    private Integer value;

    AuthCodeType(Integer value) {
        this.value = value;
    }
}
