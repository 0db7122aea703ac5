/*
 * Gson-mapped authentication result with a code id, error codes, a success flag and a user id. It
 * extends Storable, parameterized with its own type. Boxed fields stay null when their JSON key is
 * missing.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.model.Storable;

public class Result extends Storable<Result> {

        @SerializedName("authCodeId")
        public Integer authCodeId;
        @SerializedName("errorCodes")
        public ErrorCodes errorCodes;
        @SerializedName("isSuccess")
        public Boolean isSuccess;
        @SerializedName("userId")
        public Integer userId;

    }
