/*
 * Gson model of an OTP validation request made of seven String fields, each bound to a fixed JSON
 * key by @SerializedName. The getters and setters only store and return values.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateOTPRequest {

    /**
     * Unset fields stay null. Gson by default omits null fields when serializing, so a missing
     * value drops its key from the JSON instead of sending an empty string.
     */
    @SerializedName("FreshnessKey")
    @Expose
    private String freshnessKey;
    @SerializedName("OTP")
    @Expose
    private String oTP;
    @SerializedName("SMSPWD")
    @Expose
    private String sMSPWD;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("IMEINo")
    @Expose
    private String iMEINo;
    @SerializedName("AgentID")
    @Expose
    private String agentID;
    @SerializedName("DeviceID")
    @Expose
    private String deviceID;

    /**
     * ValidateOTPRequestBean holds its request as a String, so an instance of this class has to be
     * serialized to text before it can be stored there.
     */
    public String getFreshnessKey() {
        return freshnessKey;
    }

    public void setFreshnessKey(String freshnessKey) {
        this.freshnessKey = freshnessKey;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getSMSPWD() {
        return sMSPWD;
    }

    public void setSMSPWD(String sMSPWD) {
        this.sMSPWD = sMSPWD;
    }

    public String getIMEINo() {
        return iMEINo;
    }

    public void setIMEINo(String iMEINo) {
        this.iMEINo = iMEINo;
    }

    public String getOTP() {
        return oTP;
    }

    public void setOTP(String oTP) {
        this.oTP = oTP;
    }
}
