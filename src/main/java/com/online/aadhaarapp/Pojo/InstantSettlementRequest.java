/*
 * Gson body for an instant settlement call: device IMEI and ID, mobile number, SMSPWD, agent ID,
 * FreshnessKey, action and transaction type, amount, transaction number, IsWeb and OTP, each under
 * the JSON key given by @SerializedName.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstantSettlementRequest {

    @SerializedName("IMEINo")
    @Expose
    private String iMEINo;
    @SerializedName("DeviceID")
    @Expose
    private String deviceID;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("SMSPWD")
    @Expose
    private String sMSPWD;
    @SerializedName("AgentID")
    @Expose
    private String agentID;
    @SerializedName("FreshnessKey")
    @Expose
    private String freshnessKey;
    @SerializedName("ActionType")
    @Expose
    private String actionType;
    @SerializedName("TrnType")
    @Expose
    private String trnType;
    /**
     * Amount goes out as a JSON string, while TrnNo and IsWeb are Integer fields and go out as
     * JSON numbers.
     */
    @SerializedName("Amount")
    @Expose
    private String amount;
    /**
     * Wrapper types let a field stay unset. By default Gson leaves null fields out of the JSON, so
     * an unset TrnNo or OTP is simply absent from the body.
     */
    @SerializedName("TrnNo")
    @Expose
    private Integer trnNo;
    @SerializedName("IsWeb")
    @Expose
    private Integer isWeb;
    /**
     * The OTP the server sent for the settlement; only the OTP step (SettlementPresenterImpl) sets it.
     */
    @SerializedName("OTP")
    @Expose
    private String oTP;

    public String getIMEINo() {
        return iMEINo;
    }

    public void setIMEINo(String iMEINo) {
        this.iMEINo = iMEINo;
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

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getFreshnessKey() {
        return freshnessKey;
    }

    public void setFreshnessKey(String freshnessKey) {
        this.freshnessKey = freshnessKey;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTrnType() {
        return trnType;
    }

    public void setTrnType(String trnType) {
        this.trnType = trnType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Integer getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(Integer trnNo) {
        this.trnNo = trnNo;
    }

    public Integer getIsWeb() {
        return isWeb;
    }

    public void setIsWeb(Integer isWeb) {
        this.isWeb = isWeb;
    }

    /**
     * OTP has a setter but no getter. Gson reads the field by reflection, so a value set here
     * still reaches the JSON.
     */
    public void setOTP(String oTP) {
        this.oTP = oTP;
    }

}
