/*
 * Holds one history row as Gson fills it from a TrnList element, with a getter and setter per
 * field and no logic. Most values stay the strings the server sent, so the caller must parse
 * amounts, dates and codes; only the balance and the receipt flag are typed.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the AEPS transaction history.
 */
public class AEPSTrnHstResponseTrnListBean {

    /**
     * Gson matches each JSON key through SerializedName, so renaming a field or its accessors
     * leaves the wire key unchanged.
     */
    @SerializedName("AadharNo")
    @Expose
    private String aadharNo;

    /**
     * Boxed Double: it stays null when the server omits the balance, so unboxing it without a
     * check throws a NullPointerException.
     */
    @SerializedName("AccountBal")
    @Expose
    private Double accountBal;

    @SerializedName("AccountNo")
    @Expose
    private String accountNo;

    /**
     * Kept as text, unlike the balance; a caller that sums or compares amounts must parse it and
     * handle a non-numeric value itself.
     */
    @SerializedName("Amount")
    @Expose
    private String amount;

    @SerializedName("BankName")
    @Expose
    private String bankName;

    @SerializedName("CustomerMobileNo")
    @Expose
    private String customerMobileNo;

    /**
     * Boxed Integer, null when absent; comparing it with == against an int unboxes it and throws
     * on null, so check first or use equals.
     */
    @SerializedName("IsShowReceipt")
    @Expose
    private Integer isShowReceipt;

    @SerializedName("MemberCode")
    @Expose
    private String memberCode;

    @SerializedName("RRNNo")
    @Expose
    private String rRNNo;

    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;

    @SerializedName("SMSCode")
    @Expose
    private String sMSCode;

    @SerializedName("STAN")
    @Expose
    private String sTAN;

    @SerializedName("Status")
    @Expose
    private String status;

    /**
     * The date arrives as a string in whatever format the server uses; nothing here parses or
     * checks it.
     */
    @SerializedName("TrnDate")
    @Expose
    private String trnDate;

    @SerializedName("TrnNo")
    @Expose
    private String trnNo;

    @SerializedName("TrnRefNo")
    @Expose
    private String trnRefNo;

    /**
     * getTrnType and getTrnTypeInt both return this same string.
     */
    @SerializedName("TrnType")
    @Expose
    private String trnType;

    public String getAadharNo() {
        return aadharNo;
    }

    /**
     * Setters let code build or alter rows outside Gson; Gson itself writes the fields directly,
     * not through these.
     */
    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public Double getAccountBal() {
        return accountBal;
    }

    public void setAccountBal(Double accountBal) {
        this.accountBal = accountBal;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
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

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public Integer getIsShowReceipt() {
        return isShowReceipt;
    }

    public void setIsShowReceipt(Integer isShowReceipt) {
        this.isShowReceipt = isShowReceipt;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getRRNNo() {
        return rRNNo;
    }

    public void setRRNNo(String rRNNo) {
        this.rRNNo = rRNNo;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getSMSCode() {
        return sMSCode;
    }

    public void setSMSCode(String sMSCode) {
        this.sMSCode = sMSCode;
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

    /** The type code ("1", "2", "3", ...) that the history labels. */
    public String getTrnTypeInt() {
        return trnType;
    }

    public void setTrnType(String trnType) {
        this.trnType = trnType;
    }
}
