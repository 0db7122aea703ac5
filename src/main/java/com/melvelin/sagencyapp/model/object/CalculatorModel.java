/*
 * Fee and tax amounts plus carYear and engineVolume, bound by Gson. sum is a plain field, and
 * nothing here adds the other amounts into it.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class CalculatorModel {

    @SerializedName("importTax") public Double importTax;
    @SerializedName("revenueService") public Double revenueService;
    @SerializedName("expertReview") public Double expertReview;
    @SerializedName("declarationFee") public Double declarationFee;
    @SerializedName("exciseTax") public Double exciseTax;
    @SerializedName("sum") public Double sum;


    @SerializedName("carYear") public Integer carYear;
    @SerializedName("engineVolume") public Integer engineVolume;
}
