/*
 * Details of one booked number read by Gson, with dates held as Integer values and fullPrice as a
 * Double. It implements Serializable, and every field type here (String, Integer, Double) is
 * serializable too.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookedNumberModel implements Serializable {

    @SerializedName("govNum")
    public String govNum;

    @SerializedName("bookingId")
    public Integer bookingId;

    @SerializedName("startDate")
    public Integer startDate;

    @SerializedName("endDate")
    public Integer endDate;

    @SerializedName("bookAnnulDate")
    public Integer bookAnnulDate;

    @SerializedName("daysCount")
    public Integer daysCount;

    @SerializedName("fullPrice")
    public Double fullPrice;

    @SerializedName("customer")
    public String customer;

    @SerializedName("trustedCustomer")
    public String trustedCustomer;
}
