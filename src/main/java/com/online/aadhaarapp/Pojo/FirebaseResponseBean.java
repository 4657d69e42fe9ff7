/*
 * Gson model holding two strings from a JSON reply, under the keys AESKey and AuthenticationKey;
 * either is null when its key is absent. The authentication key uses the same JSON name as the
 * matching field in InstantSettlementRequestBean.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirebaseResponseBean {
    @SerializedName("AESKey")
    @Expose
    private String aESKey;
    @SerializedName("AuthenticationKey")
    @Expose
    private String authenticationKey;

    public String getAESKey() {
        return aESKey;
    }

    public void setAESKey(String aESKey) {
        this.aESKey = aESKey;
    }

    public String getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
    }
}
