/*
 * Exam kinds keyed by JSON codes 0 to 2, each holding a string resource for its display name; None
 * is the unknown type.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;

public enum ExamType {
    @SerializedName("0")None(0, R.string.exam_type_unknown),
    @SerializedName("1")Theory(1, R.string.exam_type_theoretical),
    @SerializedName("2")Prectice(2, R.string.exam_type_practical);

    public int name;
    private Integer value;

    ExamType(Integer value, int name) {
        this.value = value;
        this.name = name;
    }
}
