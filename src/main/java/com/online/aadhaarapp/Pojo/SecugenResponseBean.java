/*
 * Holds a flat set of String values, grouped by name prefix into Resp_, DeviceInfo_ and others,
 * with a getter and setter for each. No method validates, encodes or converts, so whatever text is
 * set is returned unchanged, and unset fields return null. Implementing Serializable lets a filled
 * instance pass through Java serialization, which works because every field is a String.
 */
package com.online.aadhaarapp.Pojo;

import java.io.Serializable;

public class SecugenResponseBean implements Serializable {

    /**
     * These fields have no access modifier, so any class in this package can read or assign them
     * directly, bypassing the setters. Outside the package only the accessors work.
     */
    String Resp_ErrorCode;
    String Resp_ErrorInfo;
    String Resp_FCount;
    String Resp_NMPoints;
    String Resp_QScore;
    String DeviceInfo_dpId;
    String DeviceInfo_rdsId;
    String DeviceInfo_rdsVer;
    String DeviceInfo_dc;
    String DeviceInfo_mi;
    String DeviceInfo_mc;
    /**
     * SkeyVal, Skey_ci, Hmac and Dataval are plain Strings. The bean does no encoding or checking
     * on them and keeps exactly the text it is given.
     */
    String SkeyVal;
    String Skey_ci;
    String Hmac;
    String Dataval;
    String Data_type;

    /**
     * These two fields are declared apart from the rest but behave the same way: null until set,
     * with no validation.
     */
    String AdditionalInfoSrnoValue;
    String AdditionalInfoPassValue;

    public String getAdditionalInfoSrnoValue() {
        return AdditionalInfoSrnoValue;
    }

    public void setAdditionalInfoSrnoValue(String additionalInfoSrnoValue) {
        AdditionalInfoSrnoValue = additionalInfoSrnoValue;
    }

    public String getAdditionalInfoPassValue() {
        return AdditionalInfoPassValue;
    }

    public void setAdditionalInfoPassValue(String additionalInfoPassValue) {
        AdditionalInfoPassValue = additionalInfoPassValue;
    }

    public String getResp_ErrorCode() {
        return Resp_ErrorCode;
    }

    public void setResp_ErrorCode(String resp_ErrorCode) {
        Resp_ErrorCode = resp_ErrorCode;
    }

    public String getResp_ErrorInfo() {
        return Resp_ErrorInfo;
    }

    public void setResp_ErrorInfo(String resp_ErrorInfo) {
        Resp_ErrorInfo = resp_ErrorInfo;
    }

    public String getResp_FCount() {
        return Resp_FCount;
    }

    public void setResp_FCount(String resp_FCount) {
        Resp_FCount = resp_FCount;
    }

    public String getResp_NMPoints() {
        return Resp_NMPoints;
    }

    public void setResp_NMPoints(String resp_NMPoints) {
        Resp_NMPoints = resp_NMPoints;
    }

    public String getResp_QScore() {
        return Resp_QScore;
    }

    public void setResp_QScore(String resp_QScore) {
        Resp_QScore = resp_QScore;
    }

    public String getDeviceInfo_dpId() {
        return DeviceInfo_dpId;
    }

    public void setDeviceInfo_dpId(String deviceInfo_dpId) {
        DeviceInfo_dpId = deviceInfo_dpId;
    }

    public String getDeviceInfo_rdsId() {
        return DeviceInfo_rdsId;
    }

    public void setDeviceInfo_rdsId(String deviceInfo_rdsId) {
        DeviceInfo_rdsId = deviceInfo_rdsId;
    }

    public String getDeviceInfo_rdsVer() {
        return DeviceInfo_rdsVer;
    }

    public void setDeviceInfo_rdsVer(String deviceInfo_rdsVer) {
        DeviceInfo_rdsVer = deviceInfo_rdsVer;
    }

    public String getDeviceInfo_dc() {
        return DeviceInfo_dc;
    }

    public void setDeviceInfo_dc(String deviceInfo_dc) {
        DeviceInfo_dc = deviceInfo_dc;
    }

    public String getDeviceInfo_mi() {
        return DeviceInfo_mi;
    }

    public void setDeviceInfo_mi(String deviceInfo_mi) {
        DeviceInfo_mi = deviceInfo_mi;
    }

    public String getDeviceInfo_mc() {
        return DeviceInfo_mc;
    }

    public void setDeviceInfo_mc(String deviceInfo_mc) {
        DeviceInfo_mc = deviceInfo_mc;
    }

    public String getSkeyVal() {
        return SkeyVal;
    }

    public void setSkeyVal(String skeyVal) {
        SkeyVal = skeyVal;
    }

    public String getSkey_ci() {
        return Skey_ci;
    }

    public void setSkey_ci(String skey_ci) {
        Skey_ci = skey_ci;
    }

    public String getHmac() {
        return Hmac;
    }

    public void setHmac(String hmac) {
        Hmac = hmac;
    }

    public String getDataval() {
        return Dataval;
    }

    public void setDataval(String dataval) {
        Dataval = dataval;
    }

    public String getData_type() {
        return Data_type;
    }

    public void setData_type(String data_type) {
        Data_type = data_type;
    }

    public String getResp_SrNo() {
        return Resp_SrNo;
    }

    public void setResp_SrNo(String resp_SrNo) {
        Resp_SrNo = resp_SrNo;
    }

    /**
     * Resp_SrNo is declared after its accessors. Java resolves fields anywhere in the class body,
     * so this position changes neither its accessors nor the set of fields that Java serialization
     * writes.
     */
    String Resp_SrNo;
}
