/*
 * Gson-mapped response carrying a single Boolean status, which stays null when the key is absent.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class ResponseStatusModel {
    @SerializedName("status")
    public Boolean status;
}
