/*
 * Client-side wrappers for the app's server calls: login and OTP, PIN and password changes, member
 * and client details, balance, transaction registration and status, wallet top-up, NEFT and
 * self-bank setup, complaints, histories and agent registration. Each method gets a session key
 * and member id from AadhaarAppUtils, has EncryptedRequestBuilder build the encrypted payload, and
 * passes both to ApiClient.sendRequest with a server method name such as "GetOTP". Methods that
 * return a HashMap check ApiClient.isConnected first and, on a non-empty reply, run
 * ResponseParser.parseResponse with the shared bankTransactionResponseType and a list of expected
 * key names. When offline or given an empty reply, they return a map with STCODE "9" and a message
 * instead. Bean-returning methods deserialize the reply with Gson and yield null on failure,
 * getAllBanks and getMemberBankList hand back the raw reply string, and all state is static, with
 * the context field only read here, by getAepsTransactionHistory.
 */
package com.online.aadhaarapp.Utils;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.online.aadhaarapp.AppHolder;
import com.online.aadhaarapp.ApiUtils.SingleElementToListDeserializer;
import com.online.aadhaarapp.Pojo.AEPSTrnHstResponseBean;
import com.online.aadhaarapp.Pojo.AEPSTrnHstResponseTrnListBean;
import com.online.aadhaarapp.Pojo.AgentRegistrationDetailBean;
import com.online.aadhaarapp.Pojo.CheckAgentStatusResponseBean;
import com.online.aadhaarapp.Pojo.MyTransactionBean;
import com.online.aadhaarapp.Pojo.ReceiptDetailResponseBean;
import com.online.aadhaarapp.Pojo.WithdrawBankHistResponseTrnListBean;
import com.online.aadhaarapp.Pojo.WithdrawBankHistoryResponseBean;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members and static state, so callers use it as ApiService.method(...) without
 * creating an instance.
 */
public class ApiService {

    /**
     * Default key list for replies that carry only a status and the session keys. It is shared by
     * requestOtp, changePassword, changeLoginPassword, the three act-based OTP requests,
     * forgotPin, changeSmsPin, both addSelfBank methods, proceedAutoNeft and submitComplaint. The
     * list is public and mutable, so an entry added here changes which keys every one of those
     * methods asks the parser for.
     */
    public static ArrayList<String> responseKeys = new ArrayList<>();
    static {
        // The static block fills the list once, when the class loads, so responseKeys is ready
        // before any request method can use it.
        responseKeys.add("RESPTYPE");
        responseKeys.add("STCODE");
        responseKeys.add("STMSG");
        // Every key list in this class ends with OldSessionKey and NewSessionKey, so each parsed
        // reply can carry the server's session keys back to the caller.
        responseKeys.add("OldSessionKey");
        responseKeys.add("NewSessionKey");
    }
    /**
     * Passed as the second argument to every ResponseParser.parseResponse call in this class. The
     * field is not final, so reassigning it changes how all map-returning methods parse their
     * replies.
     */
    public static String bankTransactionResponseType = "BTRESP";

    /**
     * Read only by getAepsTransactionHistory, which passes it to getDeviceInfo. No method here
     * assigns it, so it must be set elsewhere before that call. All other methods use
     * AppHolder.getAppContext() instead.
     */
    public static Context context;
    public static AppConfig appConfig;

    /**
     * Logs the user in. Unlike most methods here, it does not use a stored freshness key or member
     * id: it sends a fresh timestamp token as the session key and "0" as the member id. When the
     * reply parses, the same token is also returned under FormSessionId, so the caller has the
     * session value the request went out with.
     */
    public static HashMap<String,String> validateLogin(String loginId, String ladSecretpin, String ladMpin, String androidId, String imeiOrSerial, String otp){

        AadhaarAppUtils aadhaarAppUtils = new AadhaarAppUtils();

        // The joined device serials are read before the connectivity check and become part of the
        // login payload, separate from the imeiOrSerial value the caller supplies.
        String devicesails = aadhaarAppUtils.getDeviceSerialsJoined(AppHolder.getAppContext());

        // Generated once and used twice, as the sendRequest session key and as FormSessionId, so
        // both always hold the same value.
        String sessionKeyToken = getTimestampToken();

        HashMap<String, String> hashMap = null;

        // The offline result returns at once, so no payload is built and nothing is sent. Callers
        // tell this case apart from a slow connection only by STMSG, since both use STCODE "9".
        if(!ApiClient.isConnected()){
            hashMap = new HashMap<>();
            hashMap.put("STCODE", "9");
            hashMap.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return hashMap;
        }else {

            // The builder takes androidId before ladMpin, which is not the order of this method's
            // own parameters. Passing arguments positionally in the method's own order would swap
            // the MPIN and device id in the payload.
            String encrypted = EncryptedRequestBuilder.buildLoginRequest(loginId, ladSecretpin, androidId, ladMpin, devicesails, imeiOrSerial, otp);

            // "ValidateLogin" names the server method, and "0" stands in the member-id slot
            // because no member id is sent with the login request.
            String response = ApiClient.sendRequest(encrypted, sessionKeyToken, "0", "ValidateLogin");

            // Login replies carry the member profile, balance, NEFT settings and agent status in
            // one message. This list names every key the parser should pull out. A key the server
            // adds but that is missing from this list is not extracted into the map.
            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("MOBNO");
            keys.add("SMSPWD");
            keys.add("BAL");
            keys.add("DISC");
            keys.add("DISCPATTERNTYPE");
            keys.add("MemberDetail");
            keys.add("FirstName");
            keys.add("MiddleName");
            keys.add("LastName");
            keys.add("FirmName");
            keys.add("MemberID");
            keys.add("MemberType");
            keys.add("URL");
            keys.add("InstantURL");
            keys.add("ExpiredTime");
            keys.add("MemberNo");
            keys.add("MinBal");
            keys.add("BalInquiryAmt");
            keys.add("Email");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");
            keys.add("AutoNeftBit");
            keys.add("NeftNoOfDays");
            keys.add("NEFTStatus");
            keys.add("NeftTime");
            keys.add("NeftAutoNoClient");
            keys.add("AutoCardNo");
            keys.add("ProviderType");
            keys.add("AgentStatus");
            keys.add("AgentRegistrationURl");
            keys.add("IsOTP");
            keys.add("PortalAllowed");

            // A null or empty reply is treated as a slow connection rather than an error from the
            // server. That map has no FormSessionId, so callers checking for that key can tell
            // this case from a parsed reply.
            if(response == null || response.equalsIgnoreCase("")){
                hashMap = new HashMap<>();
                hashMap.put("STCODE", "9");
                hashMap.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else{
                hashMap = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
                // FormSessionId is added only after parsing, so it sits beside the server's keys
                // in the map parseResponse returns.
                hashMap.put("FormSessionId", sessionKeyToken);
            }

        }

        return hashMap;
    }


    /**
     * Asks the server to send an OTP. act, memberNo and sessionID are forwarded unchanged to
     * buildOtpRequest. Session key and member id come from AadhaarAppUtils, so they reflect
     * whatever the earlier login stored.
     */
    public static HashMap<String,String> requestOtp(String act, String memberNo, String sessionID) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        HashMap<String, String> hashMap;

        // The stored freshness key is read before the connectivity check, the same order most
        // methods below use, so it is fetched even when the call then returns offline.
        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        if(!ApiClient.isConnected()){
            hashMap = new HashMap<>();
            hashMap.put("STCODE", "9");
            hashMap.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return hashMap;
        }else{


            String encrypted = EncryptedRequestBuilder.buildOtpRequest(act,memberNo, sessionID);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetOTP");

            if (response == null || response.equalsIgnoreCase("")){
                hashMap = new HashMap<>();
                hashMap.put("STCODE", "9");
                hashMap.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                // The reply is parsed with the shared default key list, so the map holds at most
                // status, message and session keys.
                hashMap = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return hashMap;
    }


    /**
     * Changes the password with an OTP. Like validateLogin, it sends a fresh timestamp token as
     * session key and "0" as member id, and copies the token into FormSessionId after a parsed
     * reply.
     */
    public static HashMap<String,String> changePassword(String oldPassword, String newPassword, String otp) {

        AadhaarAppUtils aadhaarAppUtils3 = new AadhaarAppUtils();
        HashMap<String, String> hashMap;

        // A new token is taken on each call. getTimestampToken has one-second resolution, so two
        // calls in the same second produce the same value.
        String sessionKeyToken = getTimestampToken();

        String memberID = aadhaarAppUtils3.getMemberId(AppHolder.getAppContext());

        if(!ApiClient.isConnected()){
            hashMap = new HashMap<>();
            hashMap.put("STCODE", "9");
            hashMap.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return hashMap;
        }else{


            String encrypted = EncryptedRequestBuilder.buildChangePasswordRequest(oldPassword, newPassword, otp);

            // The member id read above is not what goes out. The literal "0" is sent in its place,
            // as in validateLogin.
            String response = ApiClient.sendRequest(encrypted, sessionKeyToken, "0", "ChangePassword");

            if(response == null || response.equalsIgnoreCase("")){
                hashMap = new HashMap<>();
                hashMap.put("STCODE", "9");
                hashMap.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                hashMap = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
                // As in validateLogin, only a parsed reply gets FormSessionId. The offline and
                // empty-reply maps do not.
                hashMap.put("FormSessionId", sessionKeyToken);
            }

        }

        return hashMap;
    }





    /**
     * Fetches the member's profile. mobNo, smsPin and sessionID go into the payload, while the
     * transport uses the stored freshness key and member id.
     */
    public static HashMap<String,String> getMemberDetail(String mobNo, String smsPin, String sessionID) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();
        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> hashMap = null;

        if(!ApiClient.isConnected()){
            hashMap = new HashMap<>();
            hashMap.put("STCODE", "9");
            hashMap.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return hashMap;
        }else{


            String encrypted = EncryptedRequestBuilder.buildMemberDetailRequest(mobNo, smsPin, sessionID);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "MemberDetail");

            // Profile reply keys, covering name, address, location, documents, wallet and balance,
            // hierarchy ids, registration dates and the image URL. ChannelID and PatternID appear
            // twice. The map gets each key once either way, since HashMap keeps one entry per key.
            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("FirstName");
            keys.add("LastName");
            keys.add("BirthDate");
            keys.add("CityName");
            keys.add("HomeAddress");
            keys.add("FirmAddress");
            keys.add("Age");
            keys.add("Longitude");
            keys.add("Latitude");
            keys.add("FirmName");
            keys.add("MiddleName");
            keys.add("IDProof");
            keys.add("Photo");
            keys.add("AddressProof");
            keys.add("PanCardNo");
            keys.add("CityID");
            keys.add("Wallet");
            keys.add("Balance");
            keys.add("StateName");
            keys.add("MemberType");
            keys.add("ChannelID");
            keys.add("PatternID");
            keys.add("SuperParentID");
            keys.add("ChannelID");
            keys.add("PatternID");
            keys.add("GroupID");
            keys.add("SMSPwd");
            keys.add("MemberID");
            keys.add("MemberNo");
            keys.add("MemberCode");
            keys.add("DistrictName");
            keys.add("TalukaName");
            keys.add("LoginID");
            keys.add("SchemeName");
            keys.add("GroupName");
            keys.add("PatternName");
            keys.add("CreatedDate");
            keys.add("ActivateDate");
            keys.add("RegUnder");
            keys.add("ImgURL");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            if(response == null || response.equalsIgnoreCase("")){
                hashMap = new HashMap<>();
                hashMap.put("STCODE", "9");
                hashMap.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                // Parsed with this method's own list, not responseKeys, so the profile fields
                // reach the caller.
                hashMap = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return hashMap;
    }


    /**
     * Fetches client-level settings. The key list includes contact details, logo and website URLs,
     * SMTP settings and SystemDateTime, which the caller reads from the returned map.
     */
    public static HashMap<String,String> getClientInfo(String loginId, String smspin, String otp) {


        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            String encrypted = EncryptedRequestBuilder.buildClientInfoRequest(loginId, smspin, otp);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetClientInfo");

            // Only the names listed here are requested from the parser. A setting outside this
            // list cannot appear in the returned map.
            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("BizTechClientID");
            keys.add("ContactNo");
            keys.add("EmailID");
            keys.add("LogoUrl");
            keys.add("WebSiteUrl");
            keys.add("SMTP_IP");
            keys.add("SMTP_Port");
            keys.add("SMTP_UID");
            keys.add("SMTP_PWD");
            keys.add("SMTP_SSL");
            keys.add("SELFRTL");
            keys.add("SMSSendTo");
            keys.add("OtherInfo");
            keys.add("SystemDateTime");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Changes the login password. All six arguments, including the repeated new password and the
     * OTP, go into the payload. Matching the two new passwords is not done here; this method only
     * forwards them.
     */
    public static HashMap<String,String> changeLoginPassword(String mobno, String oldpassword, String newpassword, String verifynewpassword, String androidId, String otp) {


        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            String encrypted = EncryptedRequestBuilder.buildChangeLoginPasswordRequest(mobno, oldpassword, newpassword, verifynewpassword, androidId, otp);

            // Sent as "ChangeLoginPassword", which is a different server method from the
            // "ChangePassword" used by changePassword.
            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "ChangeLoginPassword");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * The three OTP requests (e-mail change, auto NEFT, mobile change) send the same arguments to
     * GetOTP. The act number given to buildActOtpRequest (6, 5 or 2) is all that tells them apart.
     */
    public static HashMap<String,String> requestEmailChangeOtp(String loginId, String smspin, String androidId) {

        // Same transport steps as requestOtp: stored freshness key and member id, then a
        // connectivity check, then GetOTP.
        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // The payload carries loginId, smspin and androidId exactly as given. Only the leading
            // act number changes between the three act-based OTP requests.
            String encrypted = EncryptedRequestBuilder.buildActOtpRequest(6, loginId, smspin, androidId);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetOTP");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * Sends a member-detail change built from siteID and the old and new parcel ids. Besides
     * status and session keys, the reply's key list asks only for StatusMessage.
     */
    public static HashMap<String,String> changeMemberDetail(String loginId, String siteID, String old_parsel_id, String new_parsel_id, String smspin, String macaddress) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // Arguments reach the builder in this method's own parameter order: loginId, siteID,
            // old id, new id, smspin, macaddress.
            String encrypted = EncryptedRequestBuilder.buildChangeMemberDetailRequest(loginId, siteID, old_parsel_id, new_parsel_id, smspin, macaddress);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "ChangeMemberDetail");

            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("StatusMessage");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Resets the PIN using the OTP. sitePin is the third payload argument, after loginId and otp.
     */
    public static HashMap<String,String> forgotPin(String loginId, String otp, String sitePin) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            String encrypted = EncryptedRequestBuilder.buildForgotPinRequest(loginId, otp, sitePin);

            // "ForgotPIN" is the server method name, and the reply is parsed with the default key
            // list.
            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "ForgotPIN");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * Identical to requestEmailChangeOtp except for index 5 in buildActOtpRequest.
     */
    public static HashMap<String,String> requestAutoNeftOtp(String loginId, String smspin, String androidId) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());
        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // Act number 5 here, where requestEmailChangeOtp passes 6.
            String encrypted = EncryptedRequestBuilder.buildActOtpRequest(5, loginId, smspin, androidId);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetOTP");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * Changes the SMS PIN. picCode, otp and the new PIN travel together with androidId, so the
     * server gets the verification values and the new value in one request.
     */
    public static HashMap<String,String> changeSmsPin(String loginId, String picCode, String otp, String NewSmsPin, String androidId) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());
        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // NewSmsPin is the fourth builder argument, after otp, matching this method's
            // parameter order.
            String encrypted = EncryptedRequestBuilder.buildChangeSmsPinRequest(loginId, picCode, otp, NewSmsPin, androidId);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "ChangeSMSPin");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * Reads the balance. It collects the Android id, joined serials and IMEI itself, so callers
     * pass only emailId, amountInRs and type.
     */
    public static HashMap<String,String> getBalance(String emailId, String amountInRs, String type) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        // These three device values are read on every call, even when the connectivity check that
        // follows returns the offline map.
        String androidId = aadhaarAppUtils2.getAndroidId(AppHolder.getAppContext());
        String serialNumber = aadhaarAppUtils2.getDeviceSerialsJoined(AppHolder.getAppContext());
        String imeiNo = aadhaarAppUtils2.getImeiNo(AppHolder.getAppContext());

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{

            // Builder order is emailId, amountInRs, androidId, serials, IMEI, type. The device
            // values sit between the caller's amount and type.
            String encrypted = EncryptedRequestBuilder.buildBalanceRequest(emailId, amountInRs, androidId, serialNumber, imeiNo, type);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetBalance");


            // BAL, DISC and AEPSWallet are the balance fields. Callers read them from the map by
            // these exact names.
            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("BAL");
            keys.add("DISC");
            keys.add("AEPSWallet");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            // Only this method trims before the empty test, so a reply of spaces or newlines
            // counts as a slow connection here. In the other map methods, a reply of "  " would go
            // to the parser.
            if(response == null || response.trim().equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Identical to requestEmailChangeOtp except for index 2 in buildActOtpRequest.
     */
    public static HashMap<String,String> requestMobileChangeOtp(String loginId, String smspin, String androidId) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // Act number 2 here, where the other two act-based OTP requests pass 6 and 5.
            String encrypted = EncryptedRequestBuilder.buildActOtpRequest(2, loginId, smspin, androidId);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetOTP");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * Uses the same ChangeMemberDetail method as changeMemberDetail, but builds the payload from
     * name, address and email through buildUpdateMemberDetailRequest.
     */
    public static HashMap<String,String> updateMemberDetail(String loginId, String smspin, String fullname, String address, String email, String androidId) {

        // Transport setup is the same as changeMemberDetail, so the two differ only in the payload
        // builder.
        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            String encrypted = EncryptedRequestBuilder.buildUpdateMemberDetailRequest(loginId, smspin, fullname, address, email, androidId);

            // Same server method and the same reply key list as changeMemberDetail, so callers
            // handle both results the same way.
            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "ChangeMemberDetail");

            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("StatusMessage");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Registers a transaction. All fourteen arguments go into the payload in the order
     * buildTransactionRegisterRequest takes them. On a parsed reply the map may carry TRNID,
     * TimeStamp, Stan, RequestID, DynamicURL and OrderID.
     */
    public static HashMap<String,String> registerTransaction(String rrn, String loginId, String productTypeId, String smspin, String beneficiaryAcNo, String beneficiaryIfsc, String bankFlag, String beneficiaryMobNo, String beneficiaryName, String paymentMode, String aadharNo, String transactionAmount, String dateName, String messageAuthentication) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        // The freshness key and member id are those stored by the app, not values passed in, so
        // this call depends on an earlier session having been saved.
        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // The builder takes its fourteen arguments positionally and all are strings. Swapping
            // two, for example beneficiaryAcNo and beneficiaryIfsc, would not cause a compile
            // error.
            String encrypted = EncryptedRequestBuilder.buildTransactionRegisterRequest(rrn, loginId, productTypeId, smspin, beneficiaryAcNo, beneficiaryIfsc, bankFlag, beneficiaryMobNo, beneficiaryName,
                    paymentMode, aadharNo, transactionAmount, dateName, messageAuthentication);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "TransactionRegister");

            // The transaction keys sit between STMSG and the session keys, and OrderID comes last.
            // The order of this list does not affect map lookups.
            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("TRNID");
            keys.add("TimeStamp");
            keys.add("Stan");
            keys.add("RequestID");
            keys.add("DynamicURL");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");
            keys.add("OrderID");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Tops up the AEPS wallet. The amount arrives already encrypted and is passed through
     * untouched. The reply may carry TRNID, ErrorCode, BAL and AEPSBalance alongside the status
     * keys.
     */
    public static HashMap<String,String> topUpAepsWallet(String loginId, String RRN, String encryptedAmount, String smspin, String androidID, String requesterMobNo, String beneficiaryMobNo, String walletType) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // Builder order is loginId, RRN, encryptedAmount, smspin, androidID, requester mobile,
            // beneficiary mobile, walletType, matching this method's parameters.
            String encrypted = EncryptedRequestBuilder.buildWalletTopupRequest(loginId, RRN, encryptedAmount, smspin, androidID, requesterMobNo, beneficiaryMobNo, walletType);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "AEPSWalletTopup");

            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("TRNID");
            keys.add("ErrorCode");
            keys.add("BAL");
            keys.add("AEPSBalance");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Queries a transaction's status by transId and orderNo. providerType and encyrptionFlag are
     * forwarded as given.
     */
    public static HashMap<String,String> checkTransactionStatus(String loginId, String transId, String orderNo, String smspin, String android, String providerType, String encyrptionFlag) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{

            String encrypted = EncryptedRequestBuilder.buildTransactionStatusRequest(loginId, transId, orderNo, smspin, android, providerType, encyrptionFlag);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "CheckTransactionStatus");

            // ErrorCode is listed before STMSG, and TrnNo is the only transaction field asked for.
            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("ErrorCode");
            keys.add("STMSG");
            keys.add("TrnNo");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Pages through AEPS history using rowLimit and pageNo. Unlike the map methods, it makes no
     * connectivity check. Any failure, including an offline send, ends in a null return instead of
     * an STCODE map.
     */
    public static AEPSTrnHstResponseBean getAepsTransactionHistory(String loginId, String smspin, String rowLimit, String pageNo, String productTypeID, String transactionFlag, String mobileNo) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();
        // The Android id is stored in imiNo and the IMEI in simIMSI, and they are passed to the
        // builder in that order.
        String imiNo = aadhaarAppUtils2.getAndroidId(AppHolder.getAppContext());
        String devicesSerial = aadhaarAppUtils2.getDeviceSerialsJoined(AppHolder.getAppContext());
        String simIMSI =  aadhaarAppUtils2.getImeiNo(AppHolder.getAppContext());

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

            // getDeviceInfo uses the static context field rather than AppHolder.getAppContext(),
            // so this payload depends on that field having been assigned.
            String encrypted = EncryptedRequestBuilder.buildAepsHistoryRequest(loginId, smspin, imiNo, devicesSerial, simIMSI, rowLimit, pageNo,
                                                                        productTypeID, transactionFlag, aadhaarAppUtils2.getDeviceInfo(context), mobileNo);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "AEPSTransactionHistory");

            try{
                // Runs inside the try. A null reply makes trim throw, and the catch turns that
                // into a null return. A blank reply skips parsing and also yields null.
                if(response.trim() != null && !response.trim().equalsIgnoreCase("")){

                    // The anonymous TypeToken subclass keeps the generic
                    // List<AEPSTrnHstResponseTrnListBean> type at runtime, so the adapter can be
                    // registered for exactly that type.
                    Type listType = new TypeToken<List<AEPSTrnHstResponseTrnListBean>>() {}.getType();

                    SingleElementToListDeserializer deserializer = new SingleElementToListDeserializer<>(AEPSTrnHstResponseTrnListBean.class);


                    // registerTypeAdapter binds the deserializer only to that list type. Gson uses
                    // it for bean fields of that exact type and its own default handling for every
                    // other field.
                    Gson gson = new GsonBuilder().registerTypeAdapter(listType, deserializer).create();

                    // A JSON syntax or type mismatch in the reply throws here, and the catch below
                    // converts it into a null return.
                    return gson.fromJson(response, AEPSTrnHstResponseBean.class);

                }
            }catch(Exception e){
                e.getMessage();
                // The stack trace is printed and control falls through to the null return, so
                // callers see no exception.
                e.printStackTrace();
            }

        return null;
    }

    /**
     * Fetches a receipt. There is no connectivity check and no custom adapter: a plain Gson maps
     * the reply onto ReceiptDetailResponseBean.
     */
    public static ReceiptDetailResponseBean getTransactionReceipt(String loginId, String smsPIN, String transID, String txnStatus, String providerType, String mobileNo, String orderId, String androidID) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());
        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        // Builder order is loginId, smsPIN, transID, txnStatus, providerType, mobileNo, orderId,
        // androidID, matching this method's parameters.
        String encrypted = EncryptedRequestBuilder.buildReceiptRequest(loginId, smsPIN, transID, txnStatus, providerType, mobileNo, orderId, androidID);

        String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "TransactionReceipt");

        try{
            // A null reply throws inside the try and a blank one skips parsing, so both give null,
            // the same as a parse failure.
            if(response.trim() != null && !response.trim().equalsIgnoreCase("")){
                Gson gson = new Gson();
                return gson.fromJson(response, ReceiptDetailResponseBean.class);

            }
        }catch(Exception e){
            e.printStackTrace();
            e.getMessage();
        }

        return null;
    }


    // Base64 of the current timestamp, used as a temporary session key before login
    private static String getTimestampToken(){

        // If encoding throws, the initial value assigned here is returned, so callers get a string
        // even when the try body fails.
        String newSessionKey = "";
        try {

            Date now = new Date();
            // The pattern yields 14 digits in the device's default time zone. Tokens change only
            // once per second.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(now);

            // Base64 of 14 bytes is 20 characters: four full 3-byte groups give 16, and the last 2
            // bytes give 4 more with one '=' pad. NO_WRAP keeps the result on a single line.
            newSessionKey = Base64.encodeToString(timestamp.getBytes("UTF-8"), Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return newSessionKey;
    }

    /**
     * Both addSelfBank methods call AddSelfBank. This one uses buildAddSelfBankRequest and carries
     * newVerifyCode in addition to the fields of addSelfBankWithDetails.
     */
    public static HashMap<String,String> addSelfBank(String loginId, String smspin, String customerNo, String customerName, String verificationCode, String neftSessionKey, String androidId, String address, String newVerifyCode, String bankActNo) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{

            // Ten arguments in parameter order. newVerifyCode is ninth, just before bankActNo.
            String encrypted = EncryptedRequestBuilder.buildAddSelfBankRequest(loginId, smspin, customerNo, customerName, verificationCode, neftSessionKey, androidId, address, newVerifyCode, bankActNo);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "AddSelfBank");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {

                // Parsed with the default keys, so only status, message and session keys come
                // back.
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * Returns the raw reply string unparsed and makes no connectivity check. A null or empty reply
     * from sendRequest is returned to the caller as is.
     */
    public static String getAllBanks(String loginId, String smspin, String otp) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

            String encrypted = EncryptedRequestBuilder.buildAllBanksRequest(loginId, smspin, otp);

            // The caller parses this reply itself, since nothing in this method reads it.
            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetAllBank");

        return response;
    }

    /**
     * Calls AddSelfBank through buildAddSelfBankDetailsRequest, without a new verification code.
     * The reply is parsed with the default keys.
     */
    public static HashMap<String,String> addSelfBankWithDetails(String loginId, String smspin, String customerNo, String customerName, String verificationCode, String neftSessionKey, String androidId, String address, String bankActNo) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // Builder order is loginId, smspin, customerNo, customerName, verificationCode,
            // neftSessionKey, androidId, address, bankActNo.
            String encrypted = EncryptedRequestBuilder.buildAddSelfBankDetailsRequest(loginId, smspin, customerNo, customerName, verificationCode, neftSessionKey, androidId, address, bankActNo);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "AddSelfBank");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {

                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * Like getAllBanks, this returns the raw reply from GetMemberBankList with no connectivity
     * check and no parsing.
     */
    public static String getMemberBankList(String loginId, String didAuth, String mobileNo, String smsPepi) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        // didAuth and smsPepi are passed in the second and fourth positions, exactly as received.
        String encrypted = EncryptedRequestBuilder.buildMemberBankListRequest(loginId, didAuth, mobileNo, smsPepi);

        String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetMemberBankList");

        return response;
    }

    /**
     * Submits an NEFT transfer. The reply keys add ErrorCode and TrnRefNo to the usual status and
     * session keys.
     */
    public static HashMap<String,String> requestNeft(String loginId, String smspin, String androidID, String amount, String bankCode, String bankAccountNo, String customerCode, String beneficiaryMobNo, String beneficiaryName, String ifscNo, String customerMobNo, String remitterName) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        // simIMSI here holds the getDeviceSerialsJoined result. It is passed fourth to
        // buildNeftRequest, after androidID.
        String simIMSI = aadhaarAppUtils2.getDeviceSerialsJoined(AppHolder.getAppContext());

        HashMap<String, String> params;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            String encrypted = EncryptedRequestBuilder.buildNeftRequest(loginId, smspin, androidID, simIMSI, amount, bankCode, bankAccountNo, customerCode, beneficiaryMobNo, beneficiaryName, ifscNo, customerMobNo, remitterName);

            // "NeftRequest" is the server method, and its reply is parsed with this method's own
            // key list.
            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "NeftRequest");

            ArrayList<String> keys = new ArrayList<>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("ErrorCode");
            keys.add("TrnRefNo");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Same shape as getAepsTransactionHistory: no connectivity check, and null on any failure.
     * Here the adapter is the same SingleElementToListDeserializer, registered for the
     * withdraw-history list type.
     */
    public static WithdrawBankHistoryResponseBean getAepsNeftRequestList(String loginId, String smsPIN, String rowLimit, String pageNo, String productTypeId, String transactionFlag, String mobNo1, String NeftType) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();
        // imiNo holds the getAndroidId result and simIMSI holds the getImeiNo result, passed to
        // buildNeftListRequest in that order.
        String imiNo = aadhaarAppUtils2.getAndroidId(AppHolder.getAppContext());
        String devicesSerial = aadhaarAppUtils2.getDeviceSerialsJoined(AppHolder.getAppContext());
        String simIMSI =  aadhaarAppUtils2.getImeiNo(AppHolder.getAppContext());

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        // Same eleven-argument layout as the AEPS history builder, except mobNo1 and NeftType come
        // last and no getDeviceInfo value is included.
        String encrypted = EncryptedRequestBuilder.buildNeftListRequest(loginId, smsPIN, imiNo, devicesSerial, simIMSI, rowLimit, pageNo,
                productTypeId, transactionFlag, mobNo1, NeftType);

        String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "AEPSNeftRequestList");

        try{
            // A null reply throws inside the try, while a blank or unparseable reply also falls to
            // the null return.
            if(response.trim() != null && !response.trim().equalsIgnoreCase("")){

                Type listType = new TypeToken<List<WithdrawBankHistResponseTrnListBean>>() {}.getType();

                SingleElementToListDeserializer deserializer = new SingleElementToListDeserializer<>(WithdrawBankHistResponseTrnListBean.class);


                Gson gson = new GsonBuilder().registerTypeAdapter(listType, deserializer).create();

                // Gson fills WithdrawBankHistoryResponseBean. Only fields of type
                // List<WithdrawBankHistResponseTrnListBean> go through the registered
                // deserializer.
                return gson.fromJson(response, WithdrawBankHistoryResponseBean.class);

            }
        }catch(Exception e){
            e.getMessage();
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The device identifiers are read here rather than taken from the caller. They go to
     * buildAutoNeftRequest after loginId and smspin, followed by the auto-NEFT settings in argument
     * order.
     */
    public static HashMap<String,String> proceedAutoNeft(String loginId, String smspin, String bankCode, String autocardno, String AutoNeftDate, String AutomaticNeftCode, String OtpNo, String AutoNeftAmt, String DayCount, String TimeCount, String withdrawStatus, String neftNOdays) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        // The three device identifiers are read before the connectivity check, so they are fetched
        // even when the method returns the offline map.
        String androidId = aadhaarAppUtils2.getAndroidId(AppHolder.getAppContext());
        String serialNumber = aadhaarAppUtils2.getDeviceSerialsJoined(AppHolder.getAppContext());
        String imeiNo = aadhaarAppUtils2.getImeiNo(AppHolder.getAppContext());

        HashMap<String, String> params;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            String encrypted = EncryptedRequestBuilder.buildAutoNeftRequest(loginId, smspin, androidId, serialNumber, imeiNo, bankCode,
                    autocardno, AutoNeftDate, AutomaticNeftCode, OtpNo, AutoNeftAmt, DayCount, TimeCount, withdrawStatus, neftNOdays  );

            // "AutoNeftRequestProceed" is the server method. The reply is parsed with the default
            // key list, so callers get only status, message and session keys.
            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "AutoNeftRequestProceed");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    // When offline, or when the reply is empty, null is returned
    public static List<MyTransactionBean> getMyTransactions(String loginId, String smspin, String rowLimit, String pageNo, String serviceId, String pageName, String startDate, String endDate) {

        // Starts as null and is assigned only when a non-empty reply arrives, so any other path
        // returns null.
        List<MyTransactionBean> transactions = null;

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
        }else{


            String encrypted = EncryptedRequestBuilder.buildMyTransactionsRequest(loginId, smspin, rowLimit, pageNo, serviceId, pageName, startDate, endDate);

            // "GetMyTransV1" returns a list. It is handed to ResponseParser.parseTransactions
            // rather than to the key-based parser.
            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetMyTransV1");

            if(response == null || response.equalsIgnoreCase("")){
                transactions = null;
            }else {
                // parseTransactions turns the reply into MyTransactionBean items, and its result
                // is returned as is.
                transactions = ResponseParser.parseTransactions(response);
            }

        }

        return transactions;
    }

    /**
     * Files a complaint against txnId with the given remarks. The reply is parsed with the default
     * key list.
     */
    public static HashMap<String,String> submitComplaint(String loginId, String smspin, String remarks, String txnId) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            // Builder order is loginId, smspin, remarks, txnId.
            String encrypted = EncryptedRequestBuilder.buildComplaintRequest(loginId, smspin, remarks, txnId);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "ComplaintTransaction");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, responseKeys);
            }

        }

        return params;
    }

    /**
     * Validates an IFSC. ifscCode, ifscNo and branchName are all forwarded, and the reply may
     * return BRANCHNAME.
     */
    public static HashMap<String,String> validateIfsc(String loginId, String smspin, String ifscCode, String ifscNo, String branchName) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());

        HashMap<String, String> params = null;

        if(!ApiClient.isConnected()){
            params = new HashMap<>();
            params.put("STCODE", "9");
            params.put("STMSG", "Not Connected to Internet. Please Check Internet Connectivity.");
            return params;
        }else{


            String encrypted = EncryptedRequestBuilder.buildValidateIfscRequest(loginId, smspin, ifscCode, ifscNo, branchName);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "ValidateIFSC");

            // BRANCHNAME is uppercase here, so callers must read it with that exact case, since
            // HashMap keys are case-sensitive.
            ArrayList<String> keys = new ArrayList<String>();
            keys.add("RESPTYPE");
            keys.add("STCODE");
            keys.add("STMSG");
            keys.add("BRANCHNAME");
            keys.add("OldSessionKey");
            keys.add("NewSessionKey");

            if(response == null || response.equalsIgnoreCase("")){
                params = new HashMap<>();
                params.put("STCODE", "9");
                params.put("STMSG", "Your internet connection might be slow. Please connect to working internet connection.");
            }else {
                params = ResponseParser.parseResponse(response, bankTransactionResponseType, keys);
            }

        }

        return params;
    }

    /**
     * Checks agent registration. It uses a fresh timestamp token as session key but sends the
     * stored member id, unlike validateLogin, which sends "0". There is no connectivity check, and
     * any failure returns null.
     */
    public static CheckAgentStatusResponseBean checkAgentStatus(String reqTmpSession, String RegisterMobileNo, String Status, String MobileNo, String MemberID, String PaymentStatus) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = getTimestampToken();

        // This stored id goes to sendRequest, while the MemberID parameter goes into the payload.
        // The two can differ.
        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());


            // Builder order is reqTmpSession, RegisterMobileNo, Status, MobileNo, MemberID,
            // PaymentStatus.
            String encrypted = EncryptedRequestBuilder.buildAgentStatusRequest(reqTmpSession, RegisterMobileNo, Status, MobileNo, MemberID, PaymentStatus);

            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "CheckAgentRegistrationStatus");

            try{

                // As with the other Gson readers, a null reply throws inside the try and a blank
                // one skips parsing, and both end in null.
                if(response.trim() != null && !response.trim().equalsIgnoreCase("")){
                    Gson gson = new Gson();
                    return gson.fromJson(response, CheckAgentStatusResponseBean.class);

                }
            }catch(Exception e){
                e.printStackTrace();
                e.getMessage();
            }


        return null;
    }

    /**
     * Fetches agent registration details with the stored freshness key. HostSession is passed last
     * to the builder. There is no connectivity check, and failures return null.
     */
    public static AgentRegistrationDetailBean getAgentRegistrationDetail(String loginId, String smspin, String androidId, String RegisterMobileNo, String MemberNo, String Status, String HostSession) {

        AadhaarAppUtils aadhaarAppUtils2 = new AadhaarAppUtils();

        String sessionKey = aadhaarAppUtils2.getNewFreshnessKey(AppHolder.getAppContext());

        String memberID = aadhaarAppUtils2.getMemberId(AppHolder.getAppContext());


            String encrypted = EncryptedRequestBuilder.buildAgentRegistrationDetailRequest(loginId, smspin, androidId, RegisterMobileNo, MemberNo, Status, HostSession);

            // "GetAgentRegistrationDetail" is the server method. The reply is mapped straight onto
            // AgentRegistrationDetailBean with a plain Gson.
            String response = ApiClient.sendRequest(encrypted, sessionKey, memberID, "GetAgentRegistrationDetail");

           try{

               // A null reply throws here and is caught, a blank one skips parsing, and a
               // mismatched JSON shape also ends in null.
               if(response.trim() != null && !response.trim().equalsIgnoreCase("")){
                   Gson gson = new Gson();
                   return gson.fromJson(response, AgentRegistrationDetailBean.class);

               }
           }catch(Exception e){
               e.printStackTrace();
               e.getMessage();
           }


        return null;
    }

}
