/*
 * Gson model of the server's reply to an instant settlement: charge and actual amount, transaction
 * number, status and error codes with a message, a receipt flag, and old and new session key
 * strings. Every field is a wrapper type, so any key missing from the JSON reads as null and must
 * be checked before unboxing.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstantSettlementResult {

    /**
     * Amounts are Double, so a value such as 0.1 is held as the nearest binary double, not
     * exactly.
     */
    @SerializedName("Charge")
    @Expose
    private Double charge;

    @SerializedName("ActualAmount")
    @Expose
    private Double actualAmount;

    /**
     * Same Integer type as InstantSettlementRequest.trnNo, so a returned number can be passed to
     * setTrnNo without conversion.
     */
    @SerializedName("TrnNo")
    @Expose
    private Integer trnNo;

    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;

    @SerializedName("ErrorCode")
    @Expose
    private Integer errorCode;

    @SerializedName("StatusMsg")
    @Expose
    private String statusMsg;

    /**
     * Integer rather than Boolean: Gson reads a JSON number here, and a JSON true or false under
     * this key would fail to parse.
     */
    @SerializedName("IsShowReceipt")
    @Expose
    private Integer isShowReceipt;

    @SerializedName("OldSessionKey")
    @Expose
    private String oldSessionKey;

    @SerializedName("NewSessionKey")
    @Expose
    private String newSessionKey;

    public Double getCharge() {
        return charge;
    }

    public void setCharge(Double charge) {
        this.charge = charge;
    }

    public Double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(Double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public Integer getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(Integer trnNo) {
        this.trnNo = trnNo;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public Integer getIsShowReceipt() {
        return isShowReceipt;
    }

    public void setIsShowReceipt(Integer isShowReceipt) {
        this.isShowReceipt = isShowReceipt;
    }

    public String getOldSessionKey() {
        return oldSessionKey;
    }

    public void setOldSessionKey(String oldSessionKey) {
        this.oldSessionKey = oldSessionKey;
    }

    public String getNewSessionKey() {
        return newSessionKey;
    }

    public void setNewSessionKey(String newSessionKey) {
        this.newSessionKey = newSessionKey;
    }

}
