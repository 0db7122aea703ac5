/*
 * Extends FormRequest with the Integer weaponId of the weapon whose legal status is requested.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class WeaponLegalStatusRequest extends FormRequest {

    @SerializedName("weaponId")
    public Integer weaponId;

}
