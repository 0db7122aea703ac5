/*
 * FormRequest extended with two string fields, sent as govNumber and carHolderPersNo.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class AutoLegalStatusRequest extends FormRequest {

    @SerializedName("govNumber")
    public String govNumber;

    @SerializedName("carHolderPersNo")
    public String carHolderPersNo;
}
