/*
 * Branch office that serves both as a SpinnableItem and as a Spinnable for the searchable spinner
 * library. Every label it shows, including toString and getSpinableTitle, is the city rather than
 * the name. Gson fills name, city and branchId from JSON, and the getters and setters expose them.
 * Its placeholder is an anonymous PreparationTimeModel that reports isPlaceHolder true, which
 * Validator rejects as no selection.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

import ge.gogichaishvili.searchablespinner.Spinnable;

public class AgencyOfficeModelBy implements SpinnableItem, Spinnable {

    @SerializedName("name")
    public String name;
    @SerializedName("city") public String city;

    @SerializedName("branchId") public Integer branchId;

    @Override
    public int getSpinnerLabelRes() {
        return 0;
    }

    @Override
    public int getListLabelRes() {
        return 0;
    }

    @Override
    public String getSpinnerLabel() {
        return city;
    }

    @Override
    public String getListLabel() {
        return city;
    }

    /**
     * Components that render items through toString show the city, which is null if the JSON had
     * no city key.
     */
    @Override
    public String toString(){
        return city;
    }

    @Override
    public boolean isPlaceHolder() {
        return false;
    }

    @Override
    public SpinnableItem getPlaceHolder() {
        return new PreparationTimeModel() {
            @Override
            public int getSpinnerLabelRes() {
                return R.string.form_rec_office_id;
            }

            @Override
            public boolean isPlaceHolder() {
                return true;
            }
        };
    }

    @Override
    public SpinnableItem getItem() {
        return this;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSpinableTitle() {
        return city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
