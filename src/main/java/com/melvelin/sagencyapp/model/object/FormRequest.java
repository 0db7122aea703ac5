/*
 * Common fields of every submitted form: receiver, receiving office, legalization choice,
 * preparation time, recipient's customer number and birthdate, legalization country and language,
 * and a comment. Subclasses add their own fields, and Gson writes these inherited ones along with
 * them.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public abstract class FormRequest {
    @SerializedName("receiverType")
    public ReceiverType receiverType;

    @SerializedName("recOfficeId")
    public Integer recOfficeId;

    @SerializedName("legalizationType")
    public ApLegalizationType legalizationType;

    @SerializedName("preparationTime")
    public Integer preparationTime;

    @SerializedName("reCustomerNo")
    public String reCustomerNo;

    @SerializedName("legCountryId")
    public Integer legCountryId;

    @SerializedName("legLanguageId")
    public Integer legLanguageId;

    @SerializedName("recBirthdate")
    public Integer recBirthdate;

    @SerializedName("comment")
    public String comment;
}
