/*
 * One question within an exam: exam and ticket ids, the nested ticket, and the user's answer as a
 * number.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ExamDetailModel {
    @SerializedName("examid")
    public Integer examid;

    @SerializedName("ticketid")
    public Integer ticketid;

    @SerializedName("ticket")
    public ExamTicketModel ticket;

    @SerializedName("userAnswer")
    public Integer userAnswer;
}
