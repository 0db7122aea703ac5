/*
 * Outcome of a booking, read by Gson: the application type, error codes and the created
 * application id.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class BookNumberResult {

    @SerializedName("type")
    public RequestApplicationType type;

    @SerializedName("errorCodes")
    public ErrorCodes errorCodes;

    @SerializedName("reqApplicationId")
    public Integer reqApplicationId;
}
