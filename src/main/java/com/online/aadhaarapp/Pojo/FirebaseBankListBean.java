/*
 * Gson model of one bank entry: number, IIN, name, logo URL, and flags for top bank, deposit,
 * withdrawal, inquiry and Aadhaar Pay support. @SerializedName gives each field's JSON key, and
 * @Expose keeps the field when Gson is built to exclude fields without that annotation.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirebaseBankListBean {

    /**
     * The JSON key "No." contains a period, which a Java identifier cannot have, so this field
     * depends on the mapping.
     */
    @SerializedName("No.")
    @Expose
    private String no;
    @SerializedName("IIN")
    @Expose
    private String iIN;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("LogoUrl")
    @Expose
    private String logoUrl;
    /**
     * The flags are Boolean wrappers, so a key missing from the JSON leaves null rather than
     * false.
     */
    @SerializedName("TopBank")
    @Expose
    private Boolean topBank;
    @SerializedName("IsDeposit")
    @Expose
    private Boolean isDeposit;
    @SerializedName("IsWithdraw")
    @Expose
    private Boolean isWithdraw;
    @SerializedName("IsInquiry")
    @Expose
    private Boolean isInquiry;
    @SerializedName("IsAadhaarPay")
    @Expose
    private Boolean isAadhaarPay;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getIIN() {
        return iIN;
    }

    public void setIIN(String iIN) {
        this.iIN = iIN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Boolean getTopBank() {
        return topBank;
    }

    public void setTopBank(Boolean topBank) {
        this.topBank = topBank;
    }

    /**
     * Returns the wrapper. Code such as if (bean.isDeposit()) unboxes it and throws
     * NullPointerException when the key was absent.
     */
    public Boolean isDeposit() {
        return isDeposit;
    }

    public void setDeposit(Boolean deposit) {
        isDeposit = deposit;
    }

    public Boolean isWithdraw() {
        return isWithdraw;
    }

    public void setWithdraw(Boolean withdraw) {
        isWithdraw = withdraw;
    }

    public Boolean isInquiry() {
        return isInquiry;
    }

    public void setInquiry(Boolean inquiry) {
        isInquiry = inquiry;
    }

    public Boolean isAadhaarPay() {
        return isAadhaarPay;
    }

    public void setAadhaarPay(Boolean aadhaarPay) {
        isAadhaarPay = aadhaarPay;
    }
}
