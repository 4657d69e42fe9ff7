/*
 * Collects the agent-registration form as one object that Gson writes to JSON, with a setter per
 * field and no getters. Callers fill it field by field; any field left unset stays null, and
 * Gson's default settings leave null fields out of the output.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The registration the third step posts: the member's keys (as in ValidateOTPRequest), then the
 * fields of the three steps. Gson writes it; the JSON keys are the wire names.
 */
public class AgentRegistrationRequest {

    /**
     * SerializedName fixes each wire key, so renaming a field or setter leaves the JSON unchanged,
     * while editing an annotation changes what the server receives.
     */
    @SerializedName("AgentID")
    @Expose
    private String agentID;
    @SerializedName("DeviceID")
    @Expose
    private String deviceID;
    @SerializedName("FreshnessKey")
    @Expose
    private String freshnessKey;
    @SerializedName("IMEINo")
    @Expose
    private String iMEINo;
    /**
     * MobileNo here and Phone1 below are separate fields; setting one does not fill the other.
     */
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("SMSPWD")
    @Expose
    private String sMSPWD;
    /**
     * A boxed Integer, so it can stay null and be left out of the JSON; every other field is a
     * String.
     */
    @SerializedName("IsWeb")
    @Expose
    private Integer isWeb;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("MiddleName")
    @Expose
    private String middleName;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("Emailid")
    @Expose
    private String emailid;
    @SerializedName("Phone1")
    @Expose
    private String phone1;
    @SerializedName("Phone2")
    @Expose
    private String phone2;
    /**
     * The DOB value goes out exactly as the caller set it; no format is checked here.
     */
    @SerializedName("DOB")
    @Expose
    private String dOB;
    /**
     * StateID and DistrictID are Strings here, although DistrictList holds them as ints, so a
     * caller turns the picked ids into text before setting them.
     */
    @SerializedName("StateID")
    @Expose
    private String stateID;
    @SerializedName("DistrictID")
    @Expose
    private String districtID;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("Block")
    @Expose
    private String block;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("LandMark")
    @Expose
    private String landMark;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("Mohhalla")
    @Expose
    private String mohhalla;
    /**
     * PanNo is sent as set; this class checks no case or pattern.
     */
    @SerializedName("PanNo")
    @Expose
    private String panNo;
    /**
     * PinCode is text, so leading zeros survive and no length is checked.
     */
    @SerializedName("PinCode")
    @Expose
    private String pinCode;
    @SerializedName("ShopName")
    @Expose
    private String shopName;
    /**
     * ShopType, QualificationType, PopulationType and LocationType are free strings; the class
     * holds no list of allowed values, so whatever code the caller chose is posted.
     */
    @SerializedName("ShopType")
    @Expose
    private String shopType;
    @SerializedName("QualificationType")
    @Expose
    private String qualificationType;
    @SerializedName("PopulationType")
    @Expose
    private String populationType;
    @SerializedName("LocationType")
    @Expose
    private String locationType;

    /**
     * Setters only store the value; none trims, validates or rejects null, so the caller owns all
     * input checks.
     */
    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setFreshnessKey(String freshnessKey) {
        this.freshnessKey = freshnessKey;
    }

    public void setIMEINo(String iMEINo) {
        this.iMEINo = iMEINo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSMSPWD(String sMSPWD) {
        this.sMSPWD = sMSPWD;
    }

    public void setIsWeb(Integer isWeb) {
        this.isWeb = isWeb;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setDOB(String dOB) {
        this.dOB = dOB;
    }

    public void setStateID(String stateID) {
        this.stateID = stateID;
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMohhalla(String mohhalla) {
        this.mohhalla = mohhalla;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setQualificationType(String qualificationType) {
        this.qualificationType = qualificationType;
    }

    public void setPopulationType(String populationType) {
        this.populationType = populationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }
}
