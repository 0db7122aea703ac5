/*
 * Booking request serialized by Gson with its dates held as Integer values; a default Gson leaves
 * null fields out of the JSON.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class BookNumberRequest {
    @SerializedName("govNumber")
    public String govNumber;

    @SerializedName("receiverType")
    public PlateReceiverType receiverType;

    @SerializedName("recPersonalNo")
    public String recPersonalNo;

    @SerializedName("recBirthdate")
    public Integer recBirthdate;

    @SerializedName("bookToDate")
    public Integer bookToDate;
}
