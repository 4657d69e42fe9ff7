/*
 * Gson model for a flat receipt-detail object in which every value is a String. Each field is
 * bound to a fixed JSON key by @SerializedName, and the getters and setters only store and return.
 * Keys missing from the response leave their fields null. It is the object that
 * ReceiptDetailResponseBean unpacks from its BTRESP key.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceiptDetail_SubBean {

    @SerializedName("AadharNo")
    @Expose
    private String aadharNo;
    @SerializedName("AccountBal")
    @Expose
    private String accountBal;
    @SerializedName("AgentID")
    @Expose
    private String agentID;
    /**
     * Amounts and balances are Strings. Gson's String adapter also accepts a JSON number here and
     * stores its text, so callers must parse the value before computing with it and handle null.
     */
    @SerializedName("Amount")
    @Expose
    private String amount;
    @SerializedName("BankName")
    @Expose
    private String bankName;
    /**
     * Fields such as bCLocation start with a lowercase letter and pair with getters like
     * getBCLocation. This pairing is kept by hand, so renaming a field means renaming its
     * accessors too.
     */
    @SerializedName("BCLocation")
    @Expose
    private String bCLocation;
    @SerializedName("BCName")
    @Expose
    private String bCName;
    @SerializedName("CustomerMobileNo")
    @Expose
    private String customerMobileNo;
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("mATMReqID")
    @Expose
    private String mATMReqID;
    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;
    @SerializedName("ResponseMessage")
    @Expose
    private String responseMessage;
    @SerializedName("RESPTYPE")
    @Expose
    private String rESPTYPE;
    @SerializedName("RRNNo")
    @Expose
    private String rRNNo;
    @SerializedName("STAN")
    @Expose
    private String sTAN;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("StatusMsg")
    @Expose
    private String statusMsg;
    @SerializedName("STCODE")
    @Expose
    private String sTCODE;
    @SerializedName("STMSG")
    @Expose
    private String sTMSG;
    @SerializedName("TerminalID")
    @Expose
    private String terminalID;
    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;
    @SerializedName("TrnDate")
    @Expose
    private String trnDate;
    @SerializedName("TrnNo")
    @Expose
    private String trnNo;
    @SerializedName("TrnRefNo")
    @Expose
    private String trnRefNo;
    @SerializedName("TrnType")
    @Expose
    private String trnType;
    @SerializedName("UIDAIAuthCode")
    @Expose
    private String uIDAIAuthCode;
    /**
     * Here the JSON key and the field name differ: OldSessionKey fills oldFreshnessKey, and
     * NewSessionKey fills newFreshnessKey. A search for the JSON key will not find these
     * accessors.
     */
    @SerializedName("OldSessionKey")
    @Expose
    private String oldFreshnessKey;
    @SerializedName("NewSessionKey")
    @Expose
    private String newFreshnessKey;


    /**
     * These accessors have the same names as those on MyTransactionBean, but nothing here copies
     * values between the two classes.
     */
    public String getOldFreshnessKey() {
        return oldFreshnessKey;
    }

    public void setOldFreshnessKey(String oldFreshnessKey) {
        this.oldFreshnessKey = oldFreshnessKey;
    }

    public String getNewFreshnessKey() {
        return newFreshnessKey;
    }

    public void setNewFreshnessKey(String newFreshnessKey) {
        this.newFreshnessKey = newFreshnessKey;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getAccountBal() {
        return accountBal;
    }

    public void setAccountBal(String accountBal) {
        this.accountBal = accountBal;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBCLocation() {
        return bCLocation;
    }

    public void setBCLocation(String bCLocation) {
        this.bCLocation = bCLocation;
    }

    public String getBCName() {
        return bCName;
    }

    public void setBCName(String bCName) {
        this.bCName = bCName;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMATMReqID() {
        return mATMReqID;
    }

    public void setMATMReqID(String mATMReqID) {
        this.mATMReqID = mATMReqID;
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

    public String getRESPTYPE() {
        return rESPTYPE;
    }

    public void setRESPTYPE(String rESPTYPE) {
        this.rESPTYPE = rESPTYPE;
    }

    public String getRRNNo() {
        return rRNNo;
    }

    public void setRRNNo(String rRNNo) {
        this.rRNNo = rRNNo;
    }

    public String getSTAN() {
        return sTAN;
    }

    public void setSTAN(String sTAN) {
        this.sTAN = sTAN;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getSTCODE() {
        return sTCODE;
    }

    public void setSTCODE(String sTCODE) {
        this.sTCODE = sTCODE;
    }

    public String getSTMSG() {
        return sTMSG;
    }

    public void setSTMSG(String sTMSG) {
        this.sTMSG = sTMSG;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrnRefNo() {
        return trnRefNo;
    }

    public void setTrnRefNo(String trnRefNo) {
        this.trnRefNo = trnRefNo;
    }

    public String getTrnType() {
        return trnType;
    }

    public void setTrnType(String trnType) {
        this.trnType = trnType;
    }

    public String getUIDAIAuthCode() {
        return uIDAIAuthCode;
    }

    public void setUIDAIAuthCode(String uIDAIAuthCode) {
        this.uIDAIAuthCode = uIDAIAuthCode;
    }

}
