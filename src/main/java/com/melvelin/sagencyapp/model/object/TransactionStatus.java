/*
 * Lists payment transaction outcomes, each with a numeric code and an Android string resource for
 * its label. Gson maps JSON codes through the @SerializedName values.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;

public enum TransactionStatus {

    /**
     * Declaration order is not code order: Success has ordinal 1 but value 3, so convert using
     * value and never ordinal().
     */
    @SerializedName("0") Invalid(0, R.string.transaction_status_Invalid),
    @SerializedName("3") Success(3, R.string.transaction_status_Success),
    @SerializedName("1") UserCancel(1, R.string.transaction_status_UserCancel),
    @SerializedName("2") BankError(2, R.string.transaction_status_BankError),
    @SerializedName("4") Configuration(4, R.string.transaction_status_Configuration),
    @SerializedName("5") CheckValidation(5, R.string.transaction_status_CheckValidation),
    @SerializedName("6") InternalServerError(6, R.string.transaction_status_InternalServerError);

    public int value;
    public int name;

    TransactionStatus(int value, int name) {
        this.value = value;
        this.name = name;
    }

}
