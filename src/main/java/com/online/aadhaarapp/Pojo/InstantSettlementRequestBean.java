/*
 * Outer request that carries the settlement request as a plain string next to an authentication
 * key. Because the inner field is a String, whatever text the caller sets is written as one quoted
 * JSON string, not as a nested object.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstantSettlementRequestBean {
    @SerializedName("InstantSettlementRequest")
    @Expose
    private String instantSettlementRequest;
    @SerializedName("AuthenticationKey")
    @Expose
    private String authenticationKey;

    public String getInstantSettlementRequest() {
        return instantSettlementRequest;
    }

    public void setInstantSettlementRequest(String instantSettlementRequest) {
        this.instantSettlementRequest = instantSettlementRequest;
    }

    public String getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
    }

}
