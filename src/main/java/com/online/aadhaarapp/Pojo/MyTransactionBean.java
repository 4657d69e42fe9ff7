/*
 * Holds one transaction record as plain text fields, each with a getter and setter. No method
 * validates, converts or computes anything, so a value comes back exactly as it was set, and an
 * unset field returns null. Implementing Serializable lets a filled instance go through Java
 * serialization, which works here because every field is a String.
 */
package com.online.aadhaarapp.Pojo;

import java.io.Serializable;

public class MyTransactionBean implements Serializable {

    /**
     * Every field is a String and starts as null. Amounts, counts and dates are kept as text, so
     * callers that compute with them must parse them and handle null or non-numeric values.
     */
    private String OprTrnNo;
    private String ComplaintStatusTxt;
    private String TQStatus;
    private String ComplaintStatus;
    private String Remarks;
    private String Transactions;
    private String TotalAmount;
    private String TotalDiscount;
    private String STCODE;
    private String STMSG;
    private String TransaNo;
    private String ServiceName;
    private String CustomerMobile;
    private String TrnDate;
    private String Status;
    private String DiscountPercentage;
    private String Amount;
    private String RTDiscRs;
    private String TotalPages;
    /**
     * These two fields mirror the getOldFreshnessKey/getNewFreshnessKey pair on
     * ReceiptDetail_SubBean, where the values come from the JSON keys OldSessionKey and
     * NewSessionKey. No code here copies between the two classes.
     */
    private String oldFreshnessKey;
    private String newFreshnessKey;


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

    public String getOprTrnNo() {
        return OprTrnNo;
    }

    /**
     * The parameter differs from the field only in letter case, so plain assignment works without
     * 'this.'. Java names are case sensitive, so oprTrnNo and OprTrnNo are separate variables.
     */
    public void setOprTrnNo(String oprTrnNo) {
        OprTrnNo = oprTrnNo;
    }

    public String getComplaintStatusTxt() {
        return ComplaintStatusTxt;
    }

    public void setComplaintStatusTxt(String complaintStatusTxt) {
        ComplaintStatusTxt = complaintStatusTxt;
    }

    public String getTQStatus() {
        return TQStatus;
    }

    /**
     * Here the parameter has exactly the field's name, so 'this.' is required. Without it the
     * parameter would be assigned to itself and the field would stay unchanged. The same holds for
     * setSTCODE, setSTMSG and setRTDiscRs.
     */
    public void setTQStatus(String TQStatus) {
        this.TQStatus = TQStatus;
    }

    public String getComplaintStatus() {
        return ComplaintStatus;
    }

    public void setComplaintStatus(String complaintStatus) {
        ComplaintStatus = complaintStatus;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getTransactions() {
        return Transactions;
    }

    public void setTransactions(String transactions) {
        Transactions = transactions;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTotalDiscount() {
        return TotalDiscount;
    }

    public void setTotalDiscount(String totalDiscount) {
        TotalDiscount = totalDiscount;
    }

    public String getSTCODE() {
        return STCODE;
    }

    public void setSTCODE(String STCODE) {
        this.STCODE = STCODE;
    }

    public String getSTMSG() {
        return STMSG;
    }

    public void setSTMSG(String STMSG) {
        this.STMSG = STMSG;
    }

    public String getTransaNo() {
        return TransaNo;
    }

    public void setTransaNo(String transaNo) {
        TransaNo = transaNo;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getCustomerMobile() {
        return CustomerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }

    public String getTrnDate() {
        return TrnDate;
    }

    public void setTrnDate(String trnDate) {
        TrnDate = trnDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDiscountPercentage() {
        return DiscountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        DiscountPercentage = discountPercentage;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getRTDiscRs() {
        return RTDiscRs;
    }

    public void setRTDiscRs(String RTDiscRs) {
        this.RTDiscRs = RTDiscRs;
    }

    public String getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(String totalPages) {
        TotalPages = totalPages;
    }




}
