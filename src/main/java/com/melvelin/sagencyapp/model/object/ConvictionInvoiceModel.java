/*
 * Invoice read by Gson. It holds the customer's name, birth date and number, the same set with a
 * rec prefix for a second person, the agency branch, the application type and id, the payment
 * status and the total. Dates are Integer fields, and totalAmount is taken as given rather than
 * computed from the services.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConvictionInvoiceModel {

    @SerializedName("invoiceNo")
    public String invoiceNo;

    @SerializedName("invoiceDate")
    public Integer invoiceDate;

    @SerializedName("firstname")
    public String firstname;

    @SerializedName("lastname")
    public String lastname;

    @SerializedName("birthDate")
    public Integer birthDate;

    @SerializedName("customerNo")
    public String customerNo;

    @SerializedName("agencyBranch")
    public String agencyBranch;

    @SerializedName("recFirstname")
    public String recFirstname;

    @SerializedName("recLastname")
    public String recLastname;

    @SerializedName("recBirthDate")
    public Integer recBirthDate;

    @SerializedName("recCustomerNo")
    public String recCustomerNo;

    @SerializedName("appType")
    public RequestApplicationType appType;

    @SerializedName("requestApId")
    public Integer requestApId;

    @SerializedName("isPaid")
    public Boolean isPaid;

    @SerializedName("totalAmount")
    public Double totalAmount;

    /**
     * Gson builds this list from a JSON array and leaves it null if the key is missing.
     */
    @SerializedName("services")
    public List<ConvictionInvoiceDetailsModel> services;
}
