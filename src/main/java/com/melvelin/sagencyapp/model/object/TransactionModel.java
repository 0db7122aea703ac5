/*
 * Serializable bean describing a created transaction: error codes, request id, bank URL,
 * transaction id and type id, plus a map of extra named values. The getters and setters pass
 * fields through unchanged. The extra values live in a HashMap that setAdditionalProperty writes
 * into and getAdditionalProperties hands out directly.
 */
package com.melvelin.sagencyapp.model.object;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TransactionModel implements Serializable
{

    private ErrorCodes errorCodes;
    private Integer requestId;
    private String transactionBankUrl;
    private String transactionId;
    private Integer typeId;
    /**
     * The map starts as an empty HashMap, so setAdditionalProperty works on a fresh instance. If
     * setAdditionalProperties is passed null, the next setAdditionalProperty call throws
     * NullPointerException.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public ErrorCodes getErrorCodes() {
        return errorCodes;
    }

    public void setErrorCodes(ErrorCodes errorCodes) {
        this.errorCodes = errorCodes;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public String getTransactionBankUrl() {
        return transactionBankUrl;
    }

    public void setTransactionBankUrl(String transactionBankUrl) {
        this.transactionBankUrl = transactionBankUrl;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }


    /**
     * Returns the live map, so changes the caller makes are seen by this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated name overwrites the earlier value, as HashMap.put does.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
