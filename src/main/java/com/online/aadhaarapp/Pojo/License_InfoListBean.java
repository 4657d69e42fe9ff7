/*
 * Gson-mapped entry for one application in a license response; each JSON key is bound through
 * @SerializedName, and the accessors only read and write fields.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.SerializedName;

public class License_InfoListBean {

	@SerializedName("ServiceID")
	private int serviceID;
	@SerializedName("LicenseType")
	private int licenseType;
	@SerializedName("ApplicationName")
	private String applicationName;
	@SerializedName("NoOfInstance")
	private int noOfInstance;
	/**
	 * Status and IsActive are both kept as ints rather than booleans, so the server's raw codes
	 * pass through unchanged and absent keys read as 0.
	 */
	@SerializedName("Status")
	private int status;
	/**
	 * Client id repeated on each entry; nothing here checks that it matches the parent bean's id.
	 */
	@SerializedName("BizTechClientID")
	private int bizTechClientID;
	@SerializedName("IsActive")
	private int isActive;
	/**
	 * Activation date stays as server text; nothing here parses or checks it.
	 */
	@SerializedName("ActivationDate")
	private String activationDate;

	public void setServiceID(int serviceID){
		this.serviceID = serviceID;
	}

	public int getServiceID(){
		return serviceID;
	}

	public void setLicenseType(int licenseType){
		this.licenseType = licenseType;
	}

	public int getLicenseType(){
		return licenseType;
	}

	public void setApplicationName(String applicationName){
		this.applicationName = applicationName;
	}

	public String getApplicationName(){
		return applicationName;
	}

	public void setNoOfInstance(int noOfInstance){
		this.noOfInstance = noOfInstance;
	}

	public int getNoOfInstance(){
		return noOfInstance;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	public void setBizTechClientID(int bizTechClientID){
		this.bizTechClientID = bizTechClientID;
	}

	public int getBizTechClientID(){
		return bizTechClientID;
	}

	public void setIsActive(int isActive){
		this.isActive = isActive;
	}

	public int getIsActive(){
		return isActive;
	}

	public void setActivationDate(String activationDate){
		this.activationDate = activationDate;
	}

	public String getActivationDate(){
		return activationDate;
	}

}
