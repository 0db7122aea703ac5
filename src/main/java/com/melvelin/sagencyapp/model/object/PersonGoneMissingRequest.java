/*
 * Form request for a missing-person report, adding whether it concerns someone else, whether a
 * police statement was made, and that person's birthdate and customer number.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class PersonGoneMissingRequest extends FormRequest {
    @SerializedName("isOtherPerson")
    public Boolean isOtherPerson;

    @SerializedName("isStatementMadeInPolice")
    public Boolean isStatementMadeInPolice;

    @SerializedName("otherPersonBirthdate")
    public Integer otherPersonBirthdate;

    @SerializedName("otherPersonCustomerNo")
    public String otherPersonCustomerNo;
}
