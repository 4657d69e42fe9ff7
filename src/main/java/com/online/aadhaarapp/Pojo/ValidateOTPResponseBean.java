/*
 * Lets Gson unpack the object under the JSON key ValidateOTPResult into a ValidateOTPResult
 * instance; if that key is absent, getValidateOTPResult returns null.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateOTPResponseBean implements Serializable {
    @SerializedName("ValidateOTPResult")
    @Expose
    private ValidateOTPResult validateOTPResult;

    public ValidateOTPResult getValidateOTPResult() {
        return validateOTPResult;
    }

    public void setValidateOTPResult(ValidateOTPResult validateOTPResult) {
        this.validateOTPResult = validateOTPResult;
    }
}
