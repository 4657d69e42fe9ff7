/*
 * Holds five account values from the login reply as text, exactly as received; each setter
 * overwrites its field, and a field never set stays null.
 */
package com.online.aadhaarapp.Utils;

/**
 * The member's account figures from the login reply, kept in ApiService.appConfig.
 */
public class AppConfig {

    private String mobileNumber;
    private String smsPassword;
    /**
     * Kept as text, so a balance is stored unparsed, in the server's own format.
     */
    private String balance;
    private String discount;
    private String firstName;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setSmsPassword(String smsPassword) {
        this.smsPassword = smsPassword;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
