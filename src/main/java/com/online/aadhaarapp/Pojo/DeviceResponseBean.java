/*
 * Holds device and additional-info values as plain strings set through setters, with no checks or
 * conversions.
 */
package com.online.aadhaarapp.Pojo;

public class DeviceResponseBean {
    /**
     * Fields are package-private, so any code in com.online.aadhaarapp.Pojo can read or set them
     * directly, skipping the accessors.
     */
    String AdditionalInfoSrnoValue;
    String AdditionalInfoPassValue;
    String DeviceInfo_dpId;
    String DeviceInfo_rdsId;
    String DeviceInfo_rdsVer;
    String DeviceInfo_dc;
    String DeviceInfo_mi;
    String DeviceInfo_mc;


    public String getAdditionalInfoSrnoValue() {
        return AdditionalInfoSrnoValue;
    }

    public void setAdditionalInfoSrnoValue(String additionalInfoSrnoValue) {
        // The setter assigns without this. because the field starts with a capital letter and the
        // parameter does not; Java names are case-sensitive, so the parameter does not shadow the
        // field.
        AdditionalInfoSrnoValue = additionalInfoSrnoValue;
    }

    public String getAdditionalInfoPassValue() {
        return AdditionalInfoPassValue;
    }

    public void setAdditionalInfoPassValue(String additionalInfoPassValue) {
        AdditionalInfoPassValue = additionalInfoPassValue;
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


}
