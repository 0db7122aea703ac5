/*
 * Gson-mapped login request carrying a user name and password, an AuthCodeType, the mobile OS, the
 * language and the installation id. Each enum field uses whatever JSON mapping its own type
 * declares.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;

public class User {

        @SerializedName("userName")
        public String userName;
        @SerializedName("password")
        public String password;
        @SerializedName("authCodeType")
        public AuthCodeType authCodeType;
        @SerializedName("mobileOs")
        public MobileOs mobileOs;
        @SerializedName("language")
        public Language language;
        @SerializedName("instalationId")
        public String instalationId;
}
