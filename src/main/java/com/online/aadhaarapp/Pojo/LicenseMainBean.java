/*
 * Holds one license and account response decoded by Gson. Each field is bound to a JSON key
 * through @SerializedName, so renaming a Java field is harmless but changing an annotation string
 * breaks the mapping. The object nests a status bean and a list of per-application license
 * entries, and otherwise carries plain strings, numbers and flags. Getters and setters only read
 * and write the fields, and nothing is validated, parsed or copied. Dates stay as text, and an
 * absent key leaves null, 0 or false, which callers must handle.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LicenseMainBean {

	@SerializedName("Status")
	private License_StatusBean status;
	@SerializedName("MNTRRedirectURL")
	private String mNTRRedirectURL;
	@SerializedName("MNTRAuthKey")
	private String mNTRAuthKey;
	@SerializedName("MNTRURL")
	private String mNTRURL;
	@SerializedName("SystemDateTime")
	private String systemDateTime;
	@SerializedName("IsUpdateEnable")
	private boolean isUpdateEnable;
	@SerializedName("WebSiteUrl")
	private String webSiteUrl;
	@SerializedName("Name")
	private String name;
	@SerializedName("BizTechClientID")
	private int bizTechClientID;
	@SerializedName("FirmName")
	private String firmName;
	@SerializedName("ContactNo")
	private long contactNo;
	@SerializedName("EmailID")
	private String emailID;
	@SerializedName("JoinDate")
	private String joinDate;
	@SerializedName("TemplateURL")
	private String templateURL;
	@SerializedName("MemberCode")
	private String memberCode;
	@SerializedName("ExpireDate")
	private String expireDate;
	@SerializedName("SystemId")
	private String systemId;
	@SerializedName("LicenseKey")
	private String licenseKey;
	@SerializedName("NoOfPorts")
	private int noOfPorts;
	@SerializedName("AdditionalContact")
	private String additionalContact;
	@SerializedName("ChannelImagePath")
	private String channelImagePath;
	@SerializedName("MemberStatus")
	private int memberStatus;
	@SerializedName("CustomerImagePath")
	private String customerImagePath;
	@SerializedName("LogoUrl")
	private String logoUrl;
	@SerializedName("WebServiceUrl")
	private String webServiceUrl;
	@SerializedName("ApplicationInfoList")
	private List<License_InfoListBean> applicationInfoList;
	@SerializedName("IsFreshInstallation")
	private boolean isFreshInstallation;

	public void setAdditionalContact(String additionalContact){
		this.additionalContact = additionalContact;
	}

	public String getAdditionalContact(){
		return additionalContact;
	}

	public void setEmailID(String emailID){
		this.emailID = emailID;
	}

	public String getEmailID(){
		return emailID;
	}

	public void setExpireDate(String expireDate){
		this.expireDate = expireDate;
	}

	public String getExpireDate(){
		return expireDate;
	}

	public void setLogoUrl(String logoUrl){
		this.logoUrl = logoUrl;
	}

	public String getLogoUrl(){
		return logoUrl;
	}

	public void setMNTRRedirectURL(String mNTRRedirectURL){
		this.mNTRRedirectURL = mNTRRedirectURL;
	}

	public String getMNTRRedirectURL(){
		return mNTRRedirectURL;
	}

	public void setIsUpdateEnable(boolean isUpdateEnable){
		this.isUpdateEnable = isUpdateEnable;
	}

	public boolean isIsUpdateEnable(){
		return isUpdateEnable;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setContactNo(long contactNo){
		this.contactNo = contactNo;
	}

	public long getContactNo(){
		return contactNo;
	}

	public void setTemplateURL(String templateURL){
		this.templateURL = templateURL;
	}

	public String getTemplateURL(){
		return templateURL;
	}

	public void setMNTRAuthKey(String mNTRAuthKey){
		this.mNTRAuthKey = mNTRAuthKey;
	}

	public String getMNTRAuthKey(){
		return mNTRAuthKey;
	}

	public void setWebSiteUrl(String webSiteUrl){
		this.webSiteUrl = webSiteUrl;
	}

	public String getWebSiteUrl(){
		return webSiteUrl;
	}

	public void setBizTechClientID(int bizTechClientID){
		this.bizTechClientID = bizTechClientID;
	}

	public int getBizTechClientID(){
		return bizTechClientID;
	}

	public void setSystemDateTime(String systemDateTime){
		this.systemDateTime = systemDateTime;
	}

	public String getSystemDateTime(){
		return systemDateTime;
	}

	public void setMemberCode(String memberCode){
		this.memberCode = memberCode;
	}

	public String getMemberCode(){
		return memberCode;
	}

	public void setJoinDate(String joinDate){
		this.joinDate = joinDate;
	}

	public String getJoinDate(){
		return joinDate;
	}

	public void setStatus(License_StatusBean status){
		this.status = status;
	}

	public License_StatusBean getStatus(){
		return status;
	}

	public void setWebServiceUrl(String webServiceUrl){
		this.webServiceUrl = webServiceUrl;
	}

	public String getWebServiceUrl(){
		return webServiceUrl;
	}

	public void setFirmName(String firmName){
		this.firmName = firmName;
	}

	public String getFirmName(){
		return firmName;
	}

	public void setNoOfPorts(int noOfPorts){
		this.noOfPorts = noOfPorts;
	}

	public int getNoOfPorts(){
		return noOfPorts;
	}

	public void setCustomerImagePath(String customerImagePath){
		this.customerImagePath = customerImagePath;
	}

	public String getCustomerImagePath(){
		return customerImagePath;
	}

	public void setSystemId(String systemId){
		this.systemId = systemId;
	}

	public String getSystemId(){
		return systemId;
	}

	public void setApplicationInfoList(List<License_InfoListBean> applicationInfoList){
		this.applicationInfoList = applicationInfoList;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this bean.
	 */
	public List<License_InfoListBean> getApplicationInfoList(){
		return applicationInfoList;
	}

	public void setMNTRURL(String mNTRURL){
		this.mNTRURL = mNTRURL;
	}

	public String getMNTRURL(){
		return mNTRURL;
	}

	public void setIsFreshInstallation(boolean isFreshInstallation){
		this.isFreshInstallation = isFreshInstallation;
	}

	public boolean isIsFreshInstallation(){
		return isFreshInstallation;
	}

	public void setChannelImagePath(String channelImagePath){
		this.channelImagePath = channelImagePath;
	}

	public String getChannelImagePath(){
		return channelImagePath;
	}

	public void setMemberStatus(int memberStatus){
		this.memberStatus = memberStatus;
	}

	public int getMemberStatus(){
		return memberStatus;
	}

	public void setLicenseKey(String licenseKey){
		this.licenseKey = licenseKey;
	}

	public String getLicenseKey(){
		return licenseKey;
	}

}
