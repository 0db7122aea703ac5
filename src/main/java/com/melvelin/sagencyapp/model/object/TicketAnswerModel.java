/*
 * Gson-mapped answer option: its number, its text, and a Boolean that tells whether it is the
 * correct one.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class TicketAnswerModel {

    @SerializedName("answerNo")
    public Integer answerNo;
    @SerializedName("answer")
    public String answer;
    @SerializedName("isCorrect")
    public Boolean isCorrect;
}
