/*
 * Summary of one exam: its type, result text, date as an integer and the exam id, as Gson reads
 * them.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ExamModel {
    @SerializedName("examType")
    public ExamType examType;

    @SerializedName("result")
    public String result;

    @SerializedName("examDate")
    public Integer examDate;

    @SerializedName("examId")
    public Integer examId;
}
