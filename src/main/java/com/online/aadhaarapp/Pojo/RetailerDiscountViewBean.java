/*
 * Holds one discount row with six String fields. The handler fills it through setters, and the
 * parser rebuilds it through the six-argument constructor.
 */
package com.online.aadhaarapp.Pojo;

import java.io.Serializable;

public class RetailerDiscountViewBean implements Serializable {

    private String trnNo;
    private String customerMobile;
    private String amount;
    private String DiscRs;
    private String serviceName;
    private String DiscPer;

    /**
     * RetailerDiscountViewSAXXMLHandler uses this no-argument constructor and then fills fields
     * through the setters as each element closes.
     */
    public RetailerDiscountViewBean() {
    }

    /**
     * The parameter order puts serviceName before discRs and discountPercentage, unlike the field
     * order. All six are Strings, so a call with swapped arguments still compiles and stores
     * values in the wrong fields.
     */
    public RetailerDiscountViewBean(String trnNo, String customerMobile, String amount, String serviceName, String discRs, String discountPercentage) {
        this.trnNo = trnNo;
        this.customerMobile = customerMobile;
        this.amount = amount;
        DiscRs = discRs;
        this.serviceName = serviceName;
        DiscPer = discountPercentage;
    }

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscRs() {
        return DiscRs;
    }

    public void setDiscRs(String discRs) {
        DiscRs = discRs;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDiscPer() {
        return DiscPer;
    }

    public void setDiscPer(String discPer) {
        DiscPer = discPer;
    }
}
