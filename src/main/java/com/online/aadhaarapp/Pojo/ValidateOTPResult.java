/*
 * Holds the fields Gson reads from the OTP validation reply, each under its JSON key, and is
 * Serializable so Java serialization can write it whole.
 */
package com.online.aadhaarapp.Pojo;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The decoded ValidateOTPResult of the login OTP check.
 */
public class ValidateOTPResult implements Serializable {

    /**
     * The boxed Integer and Double stay null when the reply lacks the key, so unboxing them
     * without a check throws.
     */
    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;

    @SerializedName("StatusMsg")
    @Expose
    private String statusMsg;

    /**
     * OldSessionKey and NewSessionKey are read into the freshness fields; saveFreshnessKeys in the
     * utils stores such a pair for the next request.
     */
    @SerializedName("OldSessionKey")
    @Expose
    private String oldFreshnessKey;

    @SerializedName("NewSessionKey")
    @Expose
    private String newFreshnessKey;

    @SerializedName("SessionID")
    @Expose
    private String sessionID;

    @SerializedName("AEPSBalance")
    @Expose
    private Double aEPSBalance;

    /**
     * Object, so Gson keeps DeviceList in whatever generic form the reply holds, such as a map,
     * list or string.
     */
    @SerializedName("DeviceList")
    @Expose
    private Object deviceList;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getOldFreshnessKey() {
        return oldFreshnessKey;
    }

    public String getNewFreshnessKey() {
        return newFreshnessKey;
    }

    public String getSessionID() {
        return sessionID;
    }

    public Double getAEPSBalance() {
        return aEPSBalance;
    }

    public Object getDeviceList() {
        return deviceList;
    }
}
