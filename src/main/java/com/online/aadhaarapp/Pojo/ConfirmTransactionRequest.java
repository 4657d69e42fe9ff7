/*
 * Carries the fields of a transaction confirmation request, written to JSON by Gson under the keys
 * in each @SerializedName. A caller fills it through the setters, which store values unchecked.
 * Most fields are strings, while TrnNo, OPRefNo and IINNo are primitive longs. Gson writes the
 * longs even when unset, as 0, but by default leaves out any string field still null.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmTransactionRequest {

    /**
     * The error, device, key, Hmac and PID values are all kept as opaque strings; nothing here
     * parses or validates them.
     */
    @SerializedName("errCode")
    @Expose
    private String errCode;
    @SerializedName("errInfo")
    @Expose
    private String errInfo;
    @SerializedName("nmPoints")
    @Expose
    private String nmPoints;
    @SerializedName("qScore")
    @Expose
    private String qScore;
    @SerializedName("srno")
    @Expose
    private String srno;
    /**
     * Sent under key FreshnessKey, while ConfirmTransactionResponse reads OldSessionKey and
     * NewSessionKey into fields also named as freshness keys.
     */
    @SerializedName("FreshnessKey")
    @Expose
    private String freshnessKey;
    @SerializedName("DeviceCertificate_mc")
    @Expose
    private String deviceCertificateMc;
    @SerializedName("DeviceInfo_dpId")
    @Expose
    private String deviceInfoDpId;
    @SerializedName("DeviceInfo_rdsId")
    @Expose
    private String deviceInfoRdsId;
    @SerializedName("DeviceInfo_rdsVer")
    @Expose
    private String deviceInfoRdsVer;
    @SerializedName("DeviceInfo_dc")
    @Expose
    private String deviceInfoDc;
    @SerializedName("DeviceInfo_mi")
    @Expose
    private String deviceInfoMi;
    /**
     * Skey_ci maps to skeyCi: an underscore in a JSON key becomes camel case in the Java name, as
     * with the DeviceInfo_ fields.
     */
    @SerializedName("Skey")
    @Expose
    private String skey;
    @SerializedName("Skey_ci")
    @Expose
    private String skeyCi;
    @SerializedName("Hmac")
    @Expose
    private String hmac;
    @SerializedName("PIDDataType")
    @Expose
    private String pIDDataType;
    @SerializedName("PIDData")
    @Expose
    private String pIDData;
    /**
     * Primitive long, not Long, so a request built without setTrnNo still sends TrnNo as 0, and
     * the receiver cannot tell an unset value from zero; the same holds for OPRefNo and IINNo.
     */
    @SerializedName("TrnNo")
    @Expose
    private long trnNo;
    @SerializedName("OPRefNo")
    @Expose
    private long oPRefNo;
    @SerializedName("IINNo")
    @Expose
    private long iINNo;
    /**
     * The JSON key here is AadharNo, spelled differently from AadhaarNo in
     * ConfirmTransactionResponse; each class matches only its own spelling.
     */
    @SerializedName("AadharNo")
    @Expose
    private String aadharNo;
    /**
     * TimeStamp is a free string; no format is checked or produced here.
     */
    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;
    @SerializedName("IMEINo")
    @Expose
    private String iMEINo;
    @SerializedName("DeviceID")
    @Expose
    private String deviceID;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    /**
     * The SMSPWD value is written into the JSON as the string given, with no encoding in this
     * class.
     */
    @SerializedName("SMSPWD")
    @Expose
    private String sMSPWD;
    @SerializedName("AgentID")
    @Expose
    private String agentID;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getNmPoints() {
        return nmPoints;
    }

    public void setNmPoints(String nmPoints) {
        this.nmPoints = nmPoints;
    }

    /**
     * The lower-case q in getqScore and setqScore follows the field qScore, so code or tools
     * looking for getQScore will not find it.
     */
    public String getqScore() {
        return qScore;
    }

    public void setqScore(String qScore) {
        this.qScore = qScore;
    }

    public String getSrno() {
        return srno;
    }

    public void setSrno(String srno) {
        this.srno = srno;
    }

    public String getFreshnessKey() {
        return freshnessKey;
    }

    public void setFreshnessKey(String freshnessKey) {
        this.freshnessKey = freshnessKey;
    }

    public String getDeviceCertificateMc() {
        return deviceCertificateMc;
    }

    public void setDeviceCertificateMc(String deviceCertificateMc) {
        this.deviceCertificateMc = deviceCertificateMc;
    }

    public String getDeviceInfoDpId() {
        return deviceInfoDpId;
    }

    public void setDeviceInfoDpId(String deviceInfoDpId) {
        this.deviceInfoDpId = deviceInfoDpId;
    }

    public String getDeviceInfoRdsId() {
        return deviceInfoRdsId;
    }

    public void setDeviceInfoRdsId(String deviceInfoRdsId) {
        this.deviceInfoRdsId = deviceInfoRdsId;
    }

    public String getDeviceInfoRdsVer() {
        return deviceInfoRdsVer;
    }

    public void setDeviceInfoRdsVer(String deviceInfoRdsVer) {
        this.deviceInfoRdsVer = deviceInfoRdsVer;
    }

    public String getDeviceInfoDc() {
        return deviceInfoDc;
    }

    public void setDeviceInfoDc(String deviceInfoDc) {
        this.deviceInfoDc = deviceInfoDc;
    }

    public String getDeviceInfoMi() {
        return deviceInfoMi;
    }

    public void setDeviceInfoMi(String deviceInfoMi) {
        this.deviceInfoMi = deviceInfoMi;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getSkeyCi() {
        return skeyCi;
    }

    public void setSkeyCi(String skeyCi) {
        this.skeyCi = skeyCi;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    /**
     * The type here and the data in PIDData are set separately and never checked against each
     * other.
     */
    public String getPIDDataType() {
        return pIDDataType;
    }

    public void setPIDDataType(String pIDDataType) {
        this.pIDDataType = pIDDataType;
    }

    public String getPIDData() {
        return pIDData;
    }

    public void setPIDData(String pIDData) {
        this.pIDData = pIDData;
    }

    /**
     * Returns 0 when never set, since the field is primitive.
     */
    public long getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(long trnNo) {
        this.trnNo = trnNo;
    }

    public long getOPRefNo() {
        return oPRefNo;
    }

    public void setOPRefNo(long oPRefNo) {
        this.oPRefNo = oPRefNo;
    }

    public long getIINNo() {
        return iINNo;
    }

    public void setIINNo(long iINNo) {
        this.iINNo = iINNo;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getIMEINo() {
        return iMEINo;
    }

    public void setIMEINo(String iMEINo) {
        this.iMEINo = iMEINo;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getSMSPWD() {
        return sMSPWD;
    }

    public void setSMSPWD(String sMSPWD) {
        this.sMSPWD = sMSPWD;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }
}
