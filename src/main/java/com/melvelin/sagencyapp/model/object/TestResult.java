/*
 * Gson-mapped wrapper holding one String read from the result key.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class TestResult {

    @SerializedName("result")
    public String result;
}
