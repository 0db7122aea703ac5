/*
 * Gson data class: fields are filled from the JSON keys named in @SerializedName and read back
 * through getters, with the transaction as a nested object.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a number-renewal request: a status with a message, and the transaction to pay.
 */
public class RenewableRequestResultModel {
    /**
     * A missing status key leaves this false, so an answer without it reads as a failure.
     */
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("transaction")
    private Transaction transaction;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public static class Transaction {
        /**
         * Boxed, so an absent requestId stays null instead of 0; check for null before unboxing.
         */
        @SerializedName("requestId")
        private Integer requestId;

        @SerializedName("transactionId")
        private String transactionId;

        /**
         * Null when the key is absent from the answer, as with the other object fields.
         */
        @SerializedName("transactionBankUrl")
        private String transactionBankUrl;

        @SerializedName("errorCodes")
        private ErrorCodes errorCodes;

        public Integer getRequestId() {
            return requestId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getTransactionBankUrl() {
            return transactionBankUrl;
        }

        public ErrorCodes getErrorCodes() {
            return errorCodes;
        }
    }
}
