/*
 * Gson-mapped pair of an Integer and a String under the keys testa and testb.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class TestPar {
    @SerializedName("testa")
    public Integer testa;
    @SerializedName("testb")
    public String  testb;
}
