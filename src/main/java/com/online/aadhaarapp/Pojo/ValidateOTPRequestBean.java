/*
 * Wraps an OTP validation request and an authentication key as two JSON string fields. Because
 * validateOTPRequest is a String, Gson writes it as a quoted string, so a nested object must be
 * serialized to text before it is set.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateOTPRequestBean {

    @SerializedName("ValidateOTPRequest")
    @Expose
    private String validateOTPRequest;
    @SerializedName("AuthenticationKey")
    @Expose
    private String authenticationKey;


    public String getValidateOTPRequest() {
        return validateOTPRequest;
    }

    public void setValidateOTPRequest(String validateOTPRequest) {
        this.validateOTPRequest = validateOTPRequest;
    }

    public String getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
    }
}
