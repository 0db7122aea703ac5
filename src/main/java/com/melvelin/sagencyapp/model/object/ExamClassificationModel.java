/*
 * Exam classification option for a spinner, labelled in both spinner and list by
 * classificationName, with classificationId as its identifier from JSON.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public class ExamClassificationModel implements SpinnableItem {
    @SerializedName("classificationName")
    public String classificationName;

    @SerializedName("classificationId")
    public Integer classificationId;

    @Override
    public String getSpinnerLabel() {
        return classificationName;
    }

    @Override
    public String getListLabel() {
        return classificationName;
    }

    @Override
    public int getSpinnerLabelRes() {
        return 0;
    }

    @Override
    public SpinnableItem getPlaceHolder() {
        // No placeholder is offered, so this class gives a spinner no prompt item.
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
