/*
 * Gson model carrying only a service name.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class MainPageModel {
    @SerializedName("serviceName")
    public String serviceName;
}
