/*
 * Serializable bank account record with string properties and two session keys. The handler fills
 * it through the no-argument constructor and setters. The parser rebuilds display copies through
 * the eight-argument constructor, which sets a display label but no keys.
 */
package com.online.aadhaarapp.Pojo;

import java.io.Serializable;

public class MemberBankListUserData implements Serializable {

    /**
     * DisplayFormat is the label computed by the parser and stays null on records built only by
     * the handler.
     */
    private String AutoNo, BankName, BranchName, AccountNo, Ifsccode, BankID, DisplayFormat, AccountHolderName;
    /**
     * Filled from the OldSessionKey and NewSessionKey elements by the handler; both stay null on
     * objects made by the eight-argument constructor.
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

    public MemberBankListUserData() {
    }

    /**
     * Arguments are all Strings in a fixed order, so swapping two of them compiles without error.
     */
    public MemberBankListUserData(String AutoNo, String BankName, String BranchName, String AccountNo,
                                  String Ifsccode, String BankID, String DisplayFormat, String AccountHolderName) {
        this.AutoNo = AutoNo;
        this.BankName = BankName;
        this.BranchName = BranchName;
        this.AccountNo = AccountNo;
        this.Ifsccode = Ifsccode;
        this.BankID = BankID;
        this.DisplayFormat = DisplayFormat;
        this.AccountHolderName = AccountHolderName;
    }

    public String getAccountHolderName() {
        return AccountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        AccountHolderName = accountHolderName;
    }

    public String getDisplayFormat() {
        return DisplayFormat;
    }

    public void setDisplayFormat(String displayFormat) {
        DisplayFormat = displayFormat;
    }

    public String getAutoNo() {
        return AutoNo;
    }

    public void setAutoNo(String autoNo) {
        AutoNo = autoNo;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getIfsccode() {
        return Ifsccode;
    }

    public void setIfsccode(String ifsccode) {
        Ifsccode = ifsccode;
    }

    @Override
    public String toString() {
        // Returns the display label, so anything that renders the object through toString shows
        // text such as X-123, or null for records that never got a label.
        return DisplayFormat;
    }

    public String getBankID() {
        return BankID;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }

    /**
     * Returns AutoNo, the same value as getAutoNo.
     */
    public String getDetails() {
        return AutoNo;
    }
}
