/*
 * Gson-mapped version made of six Integer parts, from major through revision, each of which is
 * null when absent.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class Version {
    @SerializedName("major")
    public Integer major;
    @SerializedName("minor")
    public Integer minor;
    @SerializedName("majorRevision")
    public Integer majorRevision;
    @SerializedName("minorRevision")
    public Integer minorRevision;
    @SerializedName("build")
    public Integer build;
    @SerializedName("revision")
    public Integer revision;
}
