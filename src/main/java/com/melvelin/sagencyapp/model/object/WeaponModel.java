/*
 * Serializable, Gson-mapped weapon record holding mark, number, kind, type and model name, plus
 * the permission's number, type, type sign and date.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeaponModel implements Serializable {

    @SerializedName("weaponMark")
    public String weaponMark;
    @SerializedName("weaponNo")
    public String weaponNo;
    @SerializedName("weaponKind")
    public String weaponKind;
    @SerializedName("weaponType")
    public String weaponType;
    @SerializedName("permissionNo")
    public String permissionNo;
    /**
     * permissionDate is read as an Integer, so Gson fails to parse it if the JSON sends a quoted
     * non-numeric value.
     */
    @SerializedName("permissionDate")
    public Integer permissionDate;
    @SerializedName("permissionType")
    public String permissionType;
    @SerializedName("permissionTypeSign")
    public String permissionTypeSign;
    @SerializedName("weaponModelName")
    public String weaponModelName;

}
