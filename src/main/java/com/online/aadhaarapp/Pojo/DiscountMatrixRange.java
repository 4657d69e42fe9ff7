/*
 * Holds one discount range: minimum and maximum amount, a discount value and a discount type, all
 * kept as strings.
 */
package com.online.aadhaarapp.Pojo;

public class DiscountMatrixRange {
    private String MinimumAmount;
    private String MaximumAmount;
    private String rtDisc;
    private String DiscTypeInt;

    /**
     * Leaves all four fields null until set.
     */
    public DiscountMatrixRange() {
    }

    /**
     * Arguments go in order minimum, maximum, discount, type, and nothing checks that the minimum
     * is below the maximum or that the strings are numeric.
     */
    public DiscountMatrixRange(String minAmount, String maxAmount, String disc, String discrInt) {
        this.MinimumAmount = minAmount;
        this.MaximumAmount = maxAmount;
        this.rtDisc = disc;
        this.DiscTypeInt = discrInt;
    }

    public String getMinimumAmount() {
        return MinimumAmount;
    }

    public void setMinimumAmount(String minimumAmount) {
        MinimumAmount = minimumAmount;
    }

    public String getMaximumAmount() {
        return MaximumAmount;
    }

    public void setMaximumAmount(String maximumAmount) {
        MaximumAmount = maximumAmount;
    }

    public String getRtDisc() {
        return rtDisc;
    }

    public void setRtDisc(String rtDisc) {
        this.rtDisc = rtDisc;
    }

    public String getDiscTypeInt() {
        return DiscTypeInt;
    }

    public void setDiscTypeInt(String discTypeInt) {
        DiscTypeInt = discTypeInt;
    }
}
