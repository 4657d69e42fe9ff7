/*
 * Holds a transaction confirmation reply as Gson reads it from JSON, one field per key named in
 * @SerializedName. Amounts are boxed Double and status numbers boxed Integer, so any key absent
 * from the reply leaves null rather than zero. The getters and setters pass values straight
 * through.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmTransactionResponse {

    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;
    @SerializedName("TerminalID")
    @Expose
    private String terminalID;
    @SerializedName("AgentID")
    @Expose
    private String agentID;
    @SerializedName("BCName")
    @Expose
    private String bCName;
    @SerializedName("BCLocation")
    @Expose
    private String bCLocation;
    @SerializedName("AadhaarNo")
    @Expose
    private String aadhaarNo;
    /**
     * RRN, STAN and UIDAIAuthCode are kept as strings, so any leading zeros in their text survive.
     */
    @SerializedName("RRN")
    @Expose
    private String rRN;
    @SerializedName("STAN")
    @Expose
    private String sTAN;
    /**
     * Gson matches the key mATMReqID exactly, lower-case m included, while the accessors are named
     * MATMReqID.
     */
    @SerializedName("mATMReqID")
    @Expose
    private String mATMReqID;
    @SerializedName("UIDAIAuthCode")
    @Expose
    private String uIDAIAuthCode;
    @SerializedName("TransactionStatus")
    @Expose
    private String transactionStatus;
    /**
     * Double, so an amount such as 100.10 is held as a binary double, not an exact decimal, and a
     * missing key leaves null.
     */
    @SerializedName("TransactionAmount")
    @Expose
    private Double transactionAmount;
    /**
     * As with TransactionAmount, null when the reply has no ACCBalance key.
     */
    @SerializedName("ACCBalance")
    @Expose
    private Double aCCBalance;
    /**
     * ResponseCode is text, while StatusCode and ErrorCode are Integers; Gson fails to read an
     * Integer field if the JSON holds a non-numeric string there.
     */
    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;
    @SerializedName("ResponseMessage")
    @Expose
    private String responseMessage;
    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;
    /**
     * This field alone starts with a capital I, and its accessors reach it as this.IsShowReceipt;
     * the JSON key is the same word.
     */
    @SerializedName("IsShowReceipt")
    @Expose
    private Integer IsShowReceipt;
    @SerializedName("ErrorCode")
    @Expose
    private Integer errorCode;
    @SerializedName("StatusMsg")
    @Expose
    private String statusMsg;
    /**
     * JSON key OldSessionKey is read into oldFreshnessKey and NewSessionKey into newFreshnessKey,
     * whereas AgentRegistrationResult and CheckAgentStatus_SubBean keep the same keys under
     * session-key names.
     */
    @SerializedName("OldSessionKey")
    @Expose
    private String oldFreshnessKey;
    @SerializedName("NewSessionKey")
    @Expose
    private String newFreshnessKey;

    /**
     * Returns the value read from OldSessionKey, or null if the reply had none.
     */
    public String getOldFreshnessKey() {
        return oldFreshnessKey;
    }

    public void setOldFreshnessKey(String oldFreshnessKey) {
        this.oldFreshnessKey = oldFreshnessKey;
    }

    /**
     * Returns the value read from NewSessionKey, or null if absent.
     */
    public String getNewFreshnessKey() {
        return newFreshnessKey;
    }

    public void setNewFreshnessKey(String newFreshnessKey) {
        this.newFreshnessKey = newFreshnessKey;
    }


    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getBCName() {
        return bCName;
    }

    public void setBCName(String bCName) {
        this.bCName = bCName;
    }

    public String getBCLocation() {
        return bCLocation;
    }

    public void setBCLocation(String bCLocation) {
        this.bCLocation = bCLocation;
    }

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    public String getRRN() {
        return rRN;
    }

    public void setRRN(String rRN) {
        this.rRN = rRN;
    }

    public String getSTAN() {
        return sTAN;
    }

    public void setSTAN(String sTAN) {
        this.sTAN = sTAN;
    }

    public String getMATMReqID() {
        return mATMReqID;
    }

    public void setMATMReqID(String mATMReqID) {
        this.mATMReqID = mATMReqID;
    }

    public String getUIDAIAuthCode() {
        return uIDAIAuthCode;
    }

    public void setUIDAIAuthCode(String uIDAIAuthCode) {
        this.uIDAIAuthCode = uIDAIAuthCode;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(Double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public Double getACCBalance() {
        return aCCBalance;
    }

    public void setACCBalance(Double aCCBalance) {
        this.aCCBalance = aCCBalance;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getIsShowReceipt() {
        return IsShowReceipt;
    }

    public void setIsShowReceipt(Integer isShowReceipt) {
        this.IsShowReceipt = isShowReceipt;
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
}
