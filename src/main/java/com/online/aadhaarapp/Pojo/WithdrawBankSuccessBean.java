package com.online.aadhaarapp.Pojo;

import java.io.Serializable;

/**
 * One row of the withdraw-to-bank receipt: a title (Date, Status, TrnNo, Amount...) and its value.
 * A list of these travels to Activity_Withdraw_Bank_Success as the "SuccessDetailList" extra.
 */
public class WithdrawBankSuccessBean implements Serializable {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
