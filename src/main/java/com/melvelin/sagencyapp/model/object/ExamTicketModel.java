/*
 * Exam question read from JSON with its answer list, picture id and correct answer, plus local
 * state: a decoded image and an answered flag.
 */
package com.melvelin.sagencyapp.model.object;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExamTicketModel {
    @SerializedName("question")
    public String question;

    @SerializedName("answers")
    public List<TicketAnswerModel> answers;

    /**
     * The JSON key is pictureId even though the field is named imageId.
     */
    @SerializedName("pictureId")
    public Integer imageId;

    @SerializedName("correctAnswerNo")
    public Integer correctAnswerNo;

    @SerializedName("correctAnswerDesc")
    public String correctAnswerDesc;

    @SerializedName("ticketid")
    public Integer ticketId;

    @SerializedName("questionTypeId")
    public Integer questionTypeId;

    @SerializedName("langId")
    public Integer langId;

    // Not part of the JSON: transient keeps Gson from reflecting into the framework Bitmap.
    public transient Bitmap image;

    /**
     * With no transient modifier, Gson still reads and writes this under its field name, answered.
     */
    public boolean answered;

    /**
     * Hashing uses only ticketId; a null ticketId throws NullPointerException here, so a ticket
     * needs an id before it goes into a hash set or map.
     */
    @Override public int hashCode() {
        return ticketId.hashCode();
    }
}
