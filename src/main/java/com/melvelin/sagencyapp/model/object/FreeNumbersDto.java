/*
 * Number record with series, government number and full number, listed in a searchable spinner;
 * its title and toString both come from fullNumber. Plain getters and setters wrap every field,
 * and no field carries a SerializedName, so any Gson mapping uses the field names as keys.
 */
package com.melvelin.sagencyapp.model.object;

import ge.gogichaishvili.searchablespinner.Spinnable;

public class FreeNumbersDto implements Spinnable {

    /**
     * Dates are kept as strings and status as a bare Integer; no parsing or status meaning is
     * defined here.
     */
    private Integer id;
    private Integer branchId;
    private String series;
    private String govNumber;
    private String fullNumber;
    private String manufactureDate;
    private String bookingDate;
    private Integer bookingUserId;
    private String purchaseDate;
    private Integer buyerUserId;
    private String activateDate;
    private Integer status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getGovNumber() {
        return govNumber;
    }

    public void setGovNumber(String govNumber) {
        this.govNumber = govNumber;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public Integer getBookingUserId() {
        return bookingUserId;
    }

    public void setBookingUserId(Integer bookingUserId) {
        this.bookingUserId = bookingUserId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public Integer getBuyerUserId() {
        return buyerUserId;
    }

    public void setBuyerUserId(Integer buyerUserId) {
        this.buyerUserId = buyerUserId;
    }

    public String getActivateDate() {
        return activateDate;
    }

    public void setActivateDate(String activateDate) {
        this.activateDate = activateDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFullNumber() {
        return fullNumber;
    }

    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

    /**
     * This is the text the searchable spinner shows for the item, so a null fullNumber gives an
     * item with no title.
     */
    @Override
    public String getSpinableTitle(){
        return  fullNumber;
    }

    /**
     * Returning fullNumber lets adapters that call toString, such as Android's ArrayAdapter, show
     * the same text as the spinner title; a null fullNumber makes toString return null.
     */
    @Override
    public String toString() {
        return fullNumber;
    }

}
