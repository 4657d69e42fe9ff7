package com.online.aadhaarapp.Pojo;

import java.util.List;

/**
 * One service of the discount matrix (a ServiceDiscountDetail element) with its amount ranges.
 */
public class DiscountMatrixBean {

    private String srNo;
    private String serviceName;
    private String discPer;
    private String discType;
    private List<DiscountMatrixRange> discountMatrixRange;

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDiscPer() {
        return discPer;
    }

    public void setDiscPer(String discPer) {
        this.discPer = discPer;
    }

    /** "Fixed" for a fixed charge; anything else is a percentage. */
    public String getDiscType() {
        return discType;
    }

    public void setDiscType(String discType) {
        this.discType = discType;
    }

    public List<DiscountMatrixRange> getDiscountMatrixRange() {
        return discountMatrixRange;
    }

    public void setDiscountMatrixRange(List<DiscountMatrixRange> discountMatrixRange) {
        this.discountMatrixRange = discountMatrixRange;
    }
}
