/*
 * Serializable holder for one money transfer history row. It has fourteen string properties, set
 * either all at once through the long constructor or one by one through setters, with no checks or
 * conversions.
 */
package com.online.aadhaarapp.Pojo;

import java.io.Serializable;

public class MoneyTransactionHistorybeen implements Serializable{

	private String trnNo;
	/**
	 * Transaction date stays as raw text; sorting these strings orders them by characters, not by
	 * date, unless the format happens to sort that way.
	 */
	private String trnDate;
	private String beneAccNo;
	private String iFSCCode;
	/**
	 * Amount is text, so sums or comparisons need parsing by the caller, and text that is not a
	 * number fails only there.
	 */
	private String amount;
	private String remarks;
	private String sMSCode;
	private String trnRefNo;
	/**
	 * Status and trnType are free text; this class defines no allowed values.
	 */
	private String status;
	private String trnType;
	private String senderName;
	/**
	 * Mobile numbers are strings, so leading zeros and a plus sign survive unchanged.
	 */
	private String customerMobileNo;
	private String beneficiaryName;
	private String beneMobileNo;

	/**
	 * The no-argument constructor leaves every property null until its setter runs.
	 */
	public MoneyTransactionHistorybeen() {
		super();
	}

	/**
	 * All fourteen parameters are Strings, so passing two in the wrong order compiles and stores
	 * values under the wrong properties; the order here matches the field declarations.
	 */
	public MoneyTransactionHistorybeen(String trnNo, String trnDate,
			String beneAccNo, String iFSCCode, String amount, String remarks,
			String sMSCode, String trnRefNo, String status, String trnType,
			String senderName, String customerMobileNo,
			String beneficiaryName, String beneMobileNo) {
		super();
		this.trnNo = trnNo;
		this.trnDate = trnDate;
		this.beneAccNo = beneAccNo;
		this.iFSCCode = iFSCCode;
		this.amount = amount;
		this.remarks = remarks;
		this.sMSCode = sMSCode;
		this.trnRefNo = trnRefNo;
		this.status = status;
		this.trnType = trnType;
		this.senderName = senderName;
		this.customerMobileNo = customerMobileNo;
		this.beneficiaryName = beneficiaryName;
		this.beneMobileNo = beneMobileNo;
	}

	public String getTrnNo() {
		return trnNo;
	}

	public void setTrnNo(String trnNo) {
		this.trnNo = trnNo;
	}

	public String getTrnDate() {
		return trnDate;
	}

	public void setTrnDate(String trnDate) {
		this.trnDate = trnDate;
	}

	public String getBeneAccNo() {
		return beneAccNo;
	}

	public void setBeneAccNo(String beneAccNo) {
		this.beneAccNo = beneAccNo;
	}

	public String getIFSCCode() {
		return iFSCCode;
	}

	public void setIFSCCode(String iFSCCode) {
		this.iFSCCode = iFSCCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getSMSCode() {
		return sMSCode;
	}

	public void setSMSCode(String sMSCode) {
		this.sMSCode = sMSCode;
	}

	public String getTrnRefNo() {
		return trnRefNo;
	}

	public void setTrnRefNo(String trnRefNo) {
		this.trnRefNo = trnRefNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTrnType() {
		return trnType;
	}

	public void setTrnType(String trnType) {
		this.trnType = trnType;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getCustomerMobileNo() {
		return customerMobileNo;
	}

	public void setCustomerMobileNo(String customerMobileNo) {
		this.customerMobileNo = customerMobileNo;
	}

	public String getBeneficiaryName() {
		return beneficiaryName;
	}

	public void setBeneficiaryName(String beneficiaryName) {
		this.beneficiaryName = beneficiaryName;
	}

	public String getBeneMobileNo() {
		return beneMobileNo;
	}

	public void setBeneMobileNo(String beneMobileNo) {
		this.beneMobileNo = beneMobileNo;
	}

}
