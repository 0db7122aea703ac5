/*
 * Holds one renewal request as a mutable Java bean: each private field has a getter that returns
 * it and a setter that stores it, with no checks, conversion or defaults. Every field is a boxed
 * type, so any of them can be null until it is set, and callers must test for null before
 * unboxing. Implementing Serializable lets an instance be passed whole wherever Java serialization
 * is used. This works because every field holds an Integer, Double or String, and all three are
 * serializable.
 */
package com.melvelin.sagencyapp.model.object;

import java.io.Serializable;

public class RenewableRequestModel implements Serializable {
    /**
     * Request-level values are kept as Integer with no range enforced here, so a status or
     * application id is stored exactly as it is given.
     */
    private Integer requestId;
    private Integer status;
    private Integer reqApplicationId;

    private String fullGovNumber;
    /**
     * From here on, record identifiers are held as Double. A caller comparing two of them should
     * use equals or the unboxed values, because == on Double compares references, not numbers.
     */
    private Double id;
    private Double branchId;
    private String series;
    private Double oldNumberId;
    /**
     * The old and new values are kept as separate pairs of a number and a tech passport number, so
     * both sides of the renewal travel in one object.
     */
    private String oldNumber;
    private Double vehicleOldId;
    private String oldTechPassportNumber;
    private Double vehicleNewId;
    private String newNumber;
    private String newTechPassportNumber;
    /**
     * numberType, deliveryType and paidStatus are raw Integer codes that no enum constrains here,
     * so any integer, or null, is accepted.
     */
    private Integer numberType;
    private Integer deliveryType;
    private String address;
    private Integer paidStatus;
    /**
     * payDate is kept as a String and is never parsed in this class, so its format is whatever the
     * setter received.
     */
    private String payDate;
    private Double payId;

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public Integer getReqApplicationId() {
        return reqApplicationId;
    }

    public void setReqApplicationId(Integer reqApplicationId) {
        this.reqApplicationId = reqApplicationId;
    }

    public String getFullGovNumber() {
        return fullGovNumber;
    }

    public void setFullGovNumber(String fullGovNumber) {
        this.fullGovNumber = fullGovNumber;
    }

    public Double getId() {
        return id;
    }

    public void setId(Double id) {
        this.id = id;
    }

    public Double getBranchId() {
        return branchId;
    }

    public void setBranchId(Double branchId) {
        this.branchId = branchId;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public Double getOldNumberId() {
        return oldNumberId;
    }

    public void setOldNumberId(Double oldNumberId) {
        this.oldNumberId = oldNumberId;
    }

    public String getOldNumber() {
        return oldNumber;
    }

    public void setOldNumber(String oldNumber) {
        this.oldNumber = oldNumber;
    }

    public Double getVehicleOldId() {
        return vehicleOldId;
    }

    public void setVehicleOldId(Double vehicleOldId) {
        this.vehicleOldId = vehicleOldId;
    }

    public String getOldTechPassportNumber() {
        return oldTechPassportNumber;
    }

    public void setOldTechPassportNumber(String oldTechPassportNumber) {
        this.oldTechPassportNumber = oldTechPassportNumber;
    }

    public Double getVehicleNewId() {
        return vehicleNewId;
    }

    public void setVehicleNewId(Double vehicleNewId) {
        this.vehicleNewId = vehicleNewId;
    }

    public String getNewNumber() {
        return newNumber;
    }

    public void setNewNumber(String newNumber) {
        this.newNumber = newNumber;
    }

    public String getNewTechPassportNumber() {
        return newTechPassportNumber;
    }

    public void setNewTechPassportNumber(String newTechPassportNumber) {
        this.newTechPassportNumber = newTechPassportNumber;
    }

    public Integer getNumberType() {
        return numberType;
    }

    public void setNumberType(Integer numberType) {
        this.numberType = numberType;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(Integer paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public Double getPayId() {
        return payId;
    }

    public void setPayId(Double payId) {
        this.payId = payId;
    }
}
