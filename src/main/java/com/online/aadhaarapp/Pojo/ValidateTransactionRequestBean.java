/*
 * Request body that Gson writes for confirming a transaction: the confirm request travels already
 * encoded as one string under ConfirmTransactionRequest, beside the AuthenticationKey.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries the encoded ConfirmTransactionRequest as one string next to the authentication key.
 */
public class ValidateTransactionRequestBean {

    @SerializedName("ConfirmTransactionRequest")
    @Expose
    private String confirmTransactionRequest;

    @SerializedName("AuthenticationKey")
    @Expose
    private String authenticationKey;

    public String getConfirmTransactionRequest() {
        return confirmTransactionRequest;
    }

    /**
     * The caller encodes the request before setting it; this bean writes the string as it is
     * given.
     */
    public void setConfirmTransactionRequest(String confirmTransactionRequest) {
        this.confirmTransactionRequest = confirmTransactionRequest;
    }

    public String getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
    }
}
