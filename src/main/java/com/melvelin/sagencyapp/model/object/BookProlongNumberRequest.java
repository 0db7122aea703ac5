/*
 * Booking id and bookToDate, both Integer, sent as JSON through Gson.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class BookProlongNumberRequest {

    @SerializedName("bookingId")
    public Integer bookingId;

    @SerializedName("bookToDate")
    public Integer bookToDate;

}
