/*
 * Request to register a transaction for one application, given by type and id, in a chosen
 * Language.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class RegisterTransactionRequest {

    @SerializedName("requestApplicationType")
    public RequestApplicationType requestApplicationType;

    @SerializedName("applicationId")
    public Integer applicationId;

    @SerializedName("language")
    public Language language;

}
