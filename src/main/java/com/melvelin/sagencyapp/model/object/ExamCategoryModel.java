/*
 * Exam category option for a spinner, labelled in both spinner and list by categoryName, with
 * categoryId as its identifier from JSON.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public class ExamCategoryModel implements SpinnableItem {
    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("categoryId")
    public Integer categoryId;


    @Override
    public String getSpinnerLabel() {
        return categoryName;
    }

    @Override
    public String getListLabel() {
        return categoryName;
    }

    @Override
    public int getSpinnerLabelRes() {
        return 0;
    }

    /**
     * No placeholder is offered, unlike the country and language models, so this class gives a
     * spinner no prompt item.
     */
    @Override
    public SpinnableItem getPlaceHolder() {
        return null;
    }



    @Override
    public boolean isPlaceHolder() {
        return false;
    }

    @Override
    public SpinnableItem getItem() {
        return this;
    }

    @Override
    public int getListLabelRes() {
        return 0;
    }
}
