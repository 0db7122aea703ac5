/*
 * Two prices read from JSON; the primitive doubles stay 0 when a key is absent.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ApplicationPrice {
    @SerializedName("legalizationPrice") public double legPrice;
    @SerializedName("price") public double price;
}
