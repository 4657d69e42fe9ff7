/*
 * Forms the outer JSON body of the registration post, pairing a string-valued request with the
 * authentication key and four KYC strings, each of which can be set and read. Every field is a
 * String, so the request and each image must already be text before they are set.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries the encoded AgentRegistrationRequest and the four KYC images next to the authentication key.
 */
public class AgentRegistrationRequestBean {

    /**
     * Holds the request as one string, not a nested object, so Gson writes it as a quoted JSON
     * string.
     */
    @SerializedName("AgentRegistrationRequest")
    @Expose
    private String agentRegistrationRequest;

    @SerializedName("AuthenticationKey")
    @Expose
    private String authenticationKey;

    /**
     * The four KYC slots are independent; an unset slot stays null and is left out of the JSON
     * under Gson's default settings.
     */
    @SerializedName("Kyc1")
    @Expose
    private String kyc1;

    @SerializedName("Kyc2")
    @Expose
    private String kyc2;

    @SerializedName("Kyc3")
    @Expose
    private String kyc3;

    @SerializedName("Kyc4")
    @Expose
    private String kyc4;

    public String getAgentRegistrationRequest() {
        return agentRegistrationRequest;
    }

    public void setAgentRegistrationRequest(String agentRegistrationRequest) {
        this.agentRegistrationRequest = agentRegistrationRequest;
    }

    public String getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
    }

    public String getKyc1() {
        return kyc1;
    }

    public void setKyc1(String kyc1) {
        this.kyc1 = kyc1;
    }

    public String getKyc2() {
        return kyc2;
    }

    public void setKyc2(String kyc2) {
        this.kyc2 = kyc2;
    }

    public String getKyc3() {
        return kyc3;
    }

    public void setKyc3(String kyc3) {
        this.kyc3 = kyc3;
    }

    public String getKyc4() {
        return kyc4;
    }

    public void setKyc4(String kyc4) {
        this.kyc4 = kyc4;
    }
}
