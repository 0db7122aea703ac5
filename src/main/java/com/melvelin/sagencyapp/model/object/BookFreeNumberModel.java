/*
 * Serializable status and id pair; the capitalized field names map to the lowercase JSON keys.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookFreeNumberModel implements Serializable {

    @SerializedName("status")
    public Boolean Status;

    @SerializedName("id")
    public Integer Id;

}
