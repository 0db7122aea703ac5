/*
 * Gson-mapped history entry, with the date and amount kept as Strings and the application type and
 * status as enums.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class TransactionHistory {
        @SerializedName("transactionDate")
        public String transactionDate;
        @SerializedName("requestApplicationType")
        public RequestApplicationType requestApplicationType;
        @SerializedName("transactionAmount")
        public String transactionAmount;
        /**
         * The Java field is named status, but Gson reads and writes it under transactionStatus. An
         * unrecognised code yields null.
         */
        @SerializedName("transactionStatus")
        public TransactionStatus status;
}
