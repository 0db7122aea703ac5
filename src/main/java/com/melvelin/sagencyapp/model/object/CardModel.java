/*
 * A card's text and id, bound to JSON keys by Gson.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class CardModel {

    @SerializedName("card")
    public String card;

    @SerializedName("cardId")
    public Integer cardId;
}
