/*
 * Every public builder but the last passes a fixed array of key names and its own arguments, as
 * varargs in the same order, to build. build pairs them index by index into a flat JSON object of
 * text values and runs it through ResponseDecoder.encode. The result is the string
 * ApiClient.sendRequest sends as sRequest. buildErrorReply goes the other way: it turns an
 * "Error:" reply into the XML shape the reply parsers read, with no encoding.
 */
package com.online.aadhaarapp.Utils;

import com.google.gson.JsonObject;

/**
 * Builds the request payloads: each builder puts its fields, named after the ApiService (or
 * SOAP screen) arguments that feed them, into one JSON object and encodes it with
 * ResponseDecoder.encode. The server reads the fields by these names.
 */
public class EncryptedRequestBuilder {

    /**
     * Key order and argument order match position by position. The key strings, spelling included,
     * are what the server reads, so a parameter may be renamed freely but a key string may not.
     */
    public static String buildLoginRequest(String loginId, String ladSecretpin, String androidId, String ladMpin, String devicesails, String imeiOrSerial, String otp) {
        return build(new String[]{"loginId", "ladSecretpin", "androidId", "ladMpin", "devicesails", "imeiOrSerial", "otp"}, loginId, ladSecretpin, androidId, ladMpin, devicesails, imeiOrSerial, otp);
    }

    /**
     * Three fields only; act travels as text here, while buildActOtpRequest takes it as an int.
     */
    public static String buildOtpRequest(String act, String memberNo, String sessionID) {
        return build(new String[]{"act", "memberNo", "sessionID"}, act, memberNo, sessionID);
    }

    /**
     * Carries no login id or device id, unlike the other password and PIN changes below; the
     * payload holds just the two passwords and the OTP.
     */
    public static String buildChangePasswordRequest(String oldPassword, String newPassword, String otp) {
        return build(new String[]{"oldPassword", "newPassword", "otp"}, oldPassword, newPassword, otp);
    }

    /**
     * Uses the keys mobNo and smsPin rather than loginId and smspin; JSON keys are case-sensitive,
     * so smsPin and smspin are different fields.
     */
    public static String buildMemberDetailRequest(String mobNo, String smsPin, String sessionID) {
        return build(new String[]{"mobNo", "smsPin", "sessionID"}, mobNo, smsPin, sessionID);
    }

    public static String buildClientInfoRequest(String loginId, String smspin, String otp) {
        return build(new String[]{"loginId", "smspin", "otp"}, loginId, smspin, otp);
    }

    /**
     * newpassword and verifynewpassword are both sent as given; nothing here checks that they
     * match.
     */
    public static String buildChangeLoginPasswordRequest(String mobno, String oldpassword, String newpassword, String verifynewpassword, String androidId, String otp) {
        return build(new String[]{"mobno", "oldpassword", "newpassword", "verifynewpassword", "androidId", "otp"}, mobno, oldpassword, newpassword, verifynewpassword, androidId, otp);
    }

    /**
     * act is the one int argument in this class; it is passed as an Object and turned into text by
     * build.
     */
    public static String buildActOtpRequest(int act, String loginId, String smspin, String androidId) {
        return build(new String[]{"act", "loginId", "smspin", "androidId"}, act, loginId, smspin, androidId);
    }

    public static String buildChangeMemberDetailRequest(String loginId, String siteID, String old_parsel_id, String new_parsel_id, String smspin, String macaddress) {
        return build(new String[]{"loginId", "siteID", "old_parsel_id", "new_parsel_id", "smspin", "macaddress"}, loginId, siteID, old_parsel_id, new_parsel_id, smspin, macaddress);
    }

    public static String buildForgotPinRequest(String loginId, String otp, String sitePin) {
        return build(new String[]{"loginId", "otp", "sitePin"}, loginId, otp, sitePin);
    }

    public static String buildChangeSmsPinRequest(String loginId, String picCode, String otp, String NewSmsPin, String androidId) {
        return build(new String[]{"loginId", "picCode", "otp", "NewSmsPin", "androidId"}, loginId, picCode, otp, NewSmsPin, androidId);
    }

    /**
     * amountInRs is passed as text exactly as the caller formatted it, e.g. "500" from an amount
     * chip; nothing is rounded or parsed on the way.
     */
    public static String buildBalanceRequest(String emailId, String amountInRs, String androidId, String serialNumber, String imeiNo, String type) {
        return build(new String[]{"emailId", "amountInRs", "androidId", "serialNumber", "imeiNo", "type"}, emailId, amountInRs, androidId, serialNumber, imeiNo, type);
    }

    public static String buildUpdateMemberDetailRequest(String loginId, String smspin, String fullname, String address, String email, String androidId) {
        return build(new String[]{"loginId", "smspin", "fullname", "address", "email", "androidId"}, loginId, smspin, fullname, address, email, androidId);
    }

    /**
     * Fourteen fields, paired by index: inserting a parameter means inserting its key at the same
     * place in the array, or every later value goes out under its neighbour's name.
     */
    public static String buildTransactionRegisterRequest(String rrn, String loginId, String productTypeId, String smspin, String beneficiaryAcNo, String beneficiaryIfsc, String bankFlag, String beneficiaryMobNo, String beneficiaryName, String paymentMode, String aadharNo, String transactionAmount, String dateName, String messageAuthentication) {
        return build(new String[]{"rrn", "loginId", "productTypeId", "smspin", "beneficiaryAcNo", "beneficiaryIfsc", "bankFlag", "beneficiaryMobNo", "beneficiaryName", "paymentMode", "aadharNo", "transactionAmount", "dateName", "messageAuthentication"}, rrn, loginId, productTypeId, smspin, beneficiaryAcNo, beneficiaryIfsc, bankFlag, beneficiaryMobNo, beneficiaryName, paymentMode, aadharNo, transactionAmount, dateName, messageAuthentication);
    }

    /**
     * encryptedAmount is placed in the JSON as received; the only encoding build adds is the one
     * applied to the whole object.
     */
    public static String buildWalletTopupRequest(String loginId, String RRN, String encryptedAmount, String smspin, String androidID, String requesterMobNo, String beneficiaryMobNo, String walletType) {
        return build(new String[]{"loginId", "RRN", "encryptedAmount", "smspin", "androidID", "requesterMobNo", "beneficiaryMobNo", "walletType"}, loginId, RRN, encryptedAmount, smspin, androidID, requesterMobNo, beneficiaryMobNo, walletType);
    }

    public static String buildTransactionStatusRequest(String loginId, String transId, String orderNo, String smspin, String android, String providerType, String encyrptionFlag) {
        return build(new String[]{"loginId", "transId", "orderNo", "smspin", "android", "providerType", "encyrptionFlag"}, loginId, transId, orderNo, smspin, android, providerType, encyrptionFlag);
    }

    /**
     * Paging arrives as text, e.g. rowLimit "10" and pageNo "1"; build does not check that they
     * are numbers.
     */
    public static String buildAepsHistoryRequest(String loginId, String smspin, String imiNo, String devicesSerial, String simIMSI, String rowLimit, String pageNo, String productTypeID, String transactionFlag, String deviceInfo, String mobileNo) {
        return build(new String[]{"loginId", "smspin", "imiNo", "devicesSerial", "simIMSI", "rowLimit", "pageNo", "productTypeID", "transactionFlag", "deviceInfo", "mobileNo"}, loginId, smspin, imiNo, devicesSerial, simIMSI, rowLimit, pageNo, productTypeID, transactionFlag, deviceInfo, mobileNo);
    }

    public static String buildReceiptRequest(String loginId, String smsPIN, String transID, String txnStatus, String providerType, String mobileNo, String orderId, String androidID) {
        return build(new String[]{"loginId", "smsPIN", "transID", "txnStatus", "providerType", "mobileNo", "orderId", "androidID"}, loginId, smsPIN, transID, txnStatus, providerType, mobileNo, orderId, androidID);
    }

    /**
     * Same fields as buildAddSelfBankDetailsRequest plus newVerifyCode, which sits just before
     * bankActNo in both lists.
     */
    public static String buildAddSelfBankRequest(String loginId, String smspin, String customerNo, String customerName, String verificationCode, String neftSessionKey, String androidId, String address, String newVerifyCode, String bankActNo) {
        return build(new String[]{"loginId", "smspin", "customerNo", "customerName", "verificationCode", "neftSessionKey", "androidId", "address", "newVerifyCode", "bankActNo"}, loginId, smspin, customerNo, customerName, verificationCode, neftSessionKey, androidId, address, newVerifyCode, bankActNo);
    }

    /**
     * For the same arguments this yields the same JSON as buildClientInfoRequest; which server
     * method reads it depends on the method name the caller passes to ApiClient.sendRequest.
     */
    public static String buildAllBanksRequest(String loginId, String smspin, String otp) {
        return build(new String[]{"loginId", "smspin", "otp"}, loginId, smspin, otp);
    }

    public static String buildAddSelfBankDetailsRequest(String loginId, String smspin, String customerNo, String customerName, String verificationCode, String neftSessionKey, String androidId, String address, String bankActNo) {
        return build(new String[]{"loginId", "smspin", "customerNo", "customerName", "verificationCode", "neftSessionKey", "androidId", "address", "bankActNo"}, loginId, smspin, customerNo, customerName, verificationCode, neftSessionKey, androidId, address, bankActNo);
    }

    /**
     * didAuth and smsPepi are keys as they stand; no other builder uses them.
     */
    public static String buildMemberBankListRequest(String loginId, String didAuth, String mobileNo, String smsPepi) {
        return build(new String[]{"loginId", "didAuth", "mobileNo", "smsPepi"}, loginId, didAuth, mobileNo, smsPepi);
    }

    /**
     * Thirteen fields; the amount and the beneficiary details are sent as typed text, and a null
     * argument becomes a JSON null rather than an empty string.
     */
    public static String buildNeftRequest(String loginId, String smspin, String androidID, String simIMSI, String amount, String bankCode, String bankAccountNo, String customerCode, String beneficiaryMobNo, String beneficiaryName, String ifscNo, String customerMobNo, String remitterName) {
        return build(new String[]{"loginId", "smspin", "androidID", "simIMSI", "amount", "bankCode", "bankAccountNo", "customerCode", "beneficiaryMobNo", "beneficiaryName", "ifscNo", "customerMobNo", "remitterName"}, loginId, smspin, androidID, simIMSI, amount, bankCode, bankAccountNo, customerCode, beneficiaryMobNo, beneficiaryName, ifscNo, customerMobNo, remitterName);
    }

    /**
     * Like buildAepsHistoryRequest, but with smsPIN, productTypeId, mobNo1 and NeftType in place
     * of smspin, productTypeID, deviceInfo and mobileNo; the differing case makes them different
     * keys.
     */
    public static String buildNeftListRequest(String loginId, String smsPIN, String imiNo, String devicesSerial, String simIMSI, String rowLimit, String pageNo, String productTypeId, String transactionFlag, String mobNo1, String NeftType) {
        return build(new String[]{"loginId", "smsPIN", "imiNo", "devicesSerial", "simIMSI", "rowLimit", "pageNo", "productTypeId", "transactionFlag", "mobNo1", "NeftType"}, loginId, smsPIN, imiNo, devicesSerial, simIMSI, rowLimit, pageNo, productTypeId, transactionFlag, mobNo1, NeftType);
    }

    /**
     * Fifteen fields, the most of any builder; dates, counts and the amount all go as text, in
     * whatever format the caller produced.
     */
    public static String buildAutoNeftRequest(String loginId, String smspin, String androidId, String serialNumber, String imeiNo, String bankCode, String autocardno, String AutoNeftDate, String AutomaticNeftCode, String OtpNo, String AutoNeftAmt, String DayCount, String TimeCount, String withdrawStatus, String neftNOdays) {
        return build(new String[]{"loginId", "smspin", "androidId", "serialNumber", "imeiNo", "bankCode", "autocardno", "AutoNeftDate", "AutomaticNeftCode", "OtpNo", "AutoNeftAmt", "DayCount", "TimeCount", "withdrawStatus", "neftNOdays"}, loginId, smspin, androidId, serialNumber, imeiNo, bankCode, autocardno, AutoNeftDate, AutomaticNeftCode, OtpNo, AutoNeftAmt, DayCount, TimeCount, withdrawStatus, neftNOdays);
    }

    public static String buildMyTransactionsRequest(String loginId, String smspin, String rowLimit, String pageNo, String serviceId, String pageName, String startDate, String endDate) {
        return build(new String[]{"loginId", "smspin", "rowLimit", "pageNo", "serviceId", "pageName", "startDate", "endDate"}, loginId, smspin, rowLimit, pageNo, serviceId, pageName, startDate, endDate);
    }

    /**
     * remarks is free text; Gson escapes quotes and control characters when the object is written,
     * so it cannot break the JSON.
     */
    public static String buildComplaintRequest(String loginId, String smspin, String remarks, String txnId) {
        return build(new String[]{"loginId", "smspin", "remarks", "txnId"}, loginId, smspin, remarks, txnId);
    }

    public static String buildValidateIfscRequest(String loginId, String smspin, String ifscCode, String ifscNo, String branchName) {
        return build(new String[]{"loginId", "smspin", "ifscCode", "ifscNo", "branchName"}, loginId, smspin, ifscCode, ifscNo, branchName);
    }

    /**
     * Carries reqTmpSession and MemberID instead of the loginId and smspin pair; the keys here are
     * capitalised.
     */
    public static String buildAgentStatusRequest(String reqTmpSession, String RegisterMobileNo, String Status, String MobileNo, String MemberID, String PaymentStatus) {
        return build(new String[]{"reqTmpSession", "RegisterMobileNo", "Status", "MobileNo", "MemberID", "PaymentStatus"}, reqTmpSession, RegisterMobileNo, Status, MobileNo, MemberID, PaymentStatus);
    }

    /**
     * HostSession and RegisterMobileNo keep their capitals; JSON keys are case-sensitive, so
     * registerMobileNo would be a different field.
     */
    public static String buildAgentRegistrationDetailRequest(String loginId, String smspin, String androidId, String RegisterMobileNo, String MemberNo, String Status, String HostSession) {
        return build(new String[]{"loginId", "smspin", "androidId", "RegisterMobileNo", "MemberNo", "Status", "HostSession"}, loginId, smspin, androidId, RegisterMobileNo, MemberNo, Status, HostSession);
    }

    /**
     * newSessionKey travels inside the payload, apart from the session key argument that ApiClient
     * puts in the SOAP header.
     */
    public static String buildReportRequest(String mobileNo, String pin, String fromDate, String toDate, String pageNo, String memberId, String newSessionKey) {
        return build(new String[]{"mobileNo", "pin", "fromDate", "toDate", "pageNo", "memberId", "newSessionKey"}, mobileNo, pin, fromDate, toDate, pageNo, memberId, newSessionKey);
    }

    /**
     * Same date and paging fields as buildReportRequest, but keyed smsPassword instead of pin, and
     * with the transfer filters userTransNo and customerMobileNo.
     */
    public static String buildTransferHistoryRequest(String mobileNo, String smsPassword, String fromDate, String toDate, String userTransNo, String customerMobileNo, String pageNo, String newSessionKey) {
        return build(new String[]{"mobileNo", "smsPassword", "fromDate", "toDate", "userTransNo", "customerMobileNo", "pageNo", "newSessionKey"}, mobileNo, smsPassword, fromDate, toDate, userTransNo, customerMobileNo, pageNo, newSessionKey);
    }

    /**
     * Wraps a plain "Error:" reply as a reply the parsers read: a BTRESP holding only STMSG, the
     * text after the prefix.
     */
    public static String buildErrorReply(String errorMessage) {
        // substring(6) drops exactly the six characters of "Error:", then trim removes the space
        // after it: "Error: Invalid PIN" gives "Invalid PIN". Text without the prefix is kept
        // whole; a null argument throws at startsWith.
        String message = errorMessage.startsWith("Error:") ? errorMessage.substring(6).trim() : errorMessage;
        // & must be escaped before <, or the ampersand of each &lt; would be escaped again into
        // &amp;lt;. For example "A<B & C" becomes "A&lt;B &amp; C". The reply carries no RESPTYPE
        // or STCODE.
        return "<BTRESP><STMSG>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</STMSG></BTRESP>";
    }

    /**
     * Pairs names[i] with values[i] for each index of names, so extra values are ignored and too
     * few throw ArrayIndexOutOfBoundsException.
     */
    private static String build(String[] names, Object... values) {
        JsonObject fields = new JsonObject();
        for (int i = 0; i < names.length; i++) {
            // A null value becomes a JSON null; anything else goes through String.valueOf, so the
            // int act 2 becomes "2". A repeated name would keep only its last value.
            fields.addProperty(names[i], values[i] == null ? null : String.valueOf(values[i]));
        }
        // JsonObject keeps insertion order and toString writes compact JSON, e.g.
        // {"act":"2","memberNo":"M1","sessionID":"S1"} for buildOtpRequest; that text is what gets
        // encoded.
        return ResponseDecoder.encode(fields.toString());
    }
}
