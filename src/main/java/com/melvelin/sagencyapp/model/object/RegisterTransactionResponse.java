/*
 * Reply to a transaction registration: request and transaction ids, a bank URL, the result as
 * ErrorCodes and the application type. It is Serializable, and errorCodes stays null when the code
 * is not one ErrorCodes lists.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterTransactionResponse implements Serializable {

    @SerializedName("requestId")
    public Integer requestId;

    @SerializedName("transactionId")
    public String transactionId;

    @SerializedName("transactionBankUrl")
    public String transactionBankUrl;

    @SerializedName("errorCodes")
    public ErrorCodes errorCodes;

    @SerializedName("requestApplicationType")
    public RequestApplicationType requestApplicationType;

}
