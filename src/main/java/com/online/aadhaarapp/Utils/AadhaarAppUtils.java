package com.online.aadhaarapp.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.online.aadhaarapp.Activity_Home;
import com.online.aadhaarapp.Activity_Login;
import com.online.aadhaarapp.AppHolder;
import com.online.aadhaarapp.Pojo.Barcode_Bean;
import com.online.aadhaarapp.Pojo.DeviceResponseBean;
import com.online.aadhaarapp.Pojo.SecugenResponseBean;
import com.online.aadhaarapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import encrypted.preferences.lib.core.builder.SecurePreferencesBuilder;

/**
 * The app's shared helpers: the stored login data (the encrypted preference files), the session
 * ("freshness") key rotation, connectivity, the SOAP auth header, the standard dialogs and a few
 * formatting and validation rules.
 *
 * Preference files, all encrypted with getPrefsKey: "KeyLoginDetails" (written at login),
 * "FreshnessPref" (the session key pair), "DetailPref" (licence and firm data) and "ContactPref".
 */
public class AadhaarAppUtils {

    private static final String LOGIN_PREFS = "KeyLoginDetails";
    private static final String FRESHNESS_PREFS = "FreshnessPref";
    private static final String DETAIL_PREFS = "DetailPref";
    // Plain file holding the generated device id on devices that report no Android id.
    private static final String DEVICE_ID_PREFS = "DeviceIdPref";
    private static final String SOAP_NAMESPACE = "http://tempuri.org/";
    private static final String SERVER_DOWN_MESSAGE = "The server is temporarily unable to process your request. Try again later.";

    /* ---------------- device identity and the preference password ---------------- */

    /**
     * The device's Android id. A device that reports none gets a random id generated once and
     * kept, so the value stays the same across runs.
     */
    public String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(DEVICE_ID_PREFS, Context.MODE_PRIVATE);
        String generated = prefs.getString("DeviceId", "");
        if (generated.isEmpty()) {
            generated = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("DeviceId", generated).commit();
        }
        return generated;
    }

    /**
     * Password of every encrypted preference file. It is the device id, so it is the same for
     * all callers and stays the same across runs on one device.
     */
    public static String getPrefsKey(Context context) {
        return new AadhaarAppUtils().getAndroidId(context);
    }

    /** The hardware serial numbers the device exposes, joined with commas. */
    public String getDeviceSerialsJoined(Context context) {
        ArrayList<String> serials = new ArrayList<>();
        if (!TextUtils.isEmpty(Build.SERIAL) && !Build.UNKNOWN.equals(Build.SERIAL)) {
            serials.add(Build.SERIAL);
        }
        serials.add(getAndroidId(context));
        return TextUtils.join(",", serials);
    }

    /** The IMEI when the system hands it out; otherwise the Android id stands for the device. */
    @SuppressWarnings("deprecation")
    public String getImeiNo(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephony == null ? null : telephony.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (SecurityException e) {
            // The app does not hold READ_PHONE_STATE; the Android id is used instead.
        }
        return getAndroidId(context);
    }

    /** Maker, model and Android version of the device. */
    public String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** The IPv4 address of the first active network interface, or "" when there is none. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /* ---------------- the encrypted preference files ---------------- */

    private static SharedPreferences openPrefs(Context context, String name) {
        return new SecurePreferencesBuilder().withContext(context.getApplicationContext()).withKeyEncryption(true)
                .withValueEncryption(true).withName(name).withPassword(getPrefsKey(context)).build();
    }

    private static String readLogin(Context context, String key) {
        return openPrefs(context, LOGIN_PREFS).getString(key, "");
    }

    /** The current session key. Every request carries it and the reply must echo it as OldSessionKey. */
    public String getNewFreshnessKey(Context context) {
        return openPrefs(context, FRESHNESS_PREFS).getString("NewFreshnessKey", "");
    }

    public String getOldFreshnessKey(Context context) {
        return openPrefs(context, FRESHNESS_PREFS).getString("OldFreshnessKey", "");
    }

    /** Stores a reply's OldSessionKey/NewSessionKey pair; the new key is sent with the next request. */
    public void saveFreshnessKeys(Context context, String oldKey, String newKey) {
        openPrefs(context, FRESHNESS_PREFS).edit().putString("OldFreshnessKey", oldKey)
                .putString("NewFreshnessKey", newKey).commit();
    }

    /** {mobile number, SMS PIN} of the logged-in member. */
    public String[] getMobileAndPin(Context context) {
        SharedPreferences prefs = openPrefs(context, LOGIN_PREFS);
        return new String[]{prefs.getString("MOBILENO", ""), prefs.getString("SMSPIN", "")};
    }

    public String getMobileNumber(Context context) {
        return readLogin(context, "MOBILENO");
    }

    public String getMemberId(Context context) {
        return readLogin(context, "MEMBERID");
    }

    public String getMemberNo(Context context) {
        return readLogin(context, "MemberNo");
    }

    public String getUserSessionId(Context context) {
        return readLogin(context, "UserSessionID");
    }

    public String getFirmName(Context context) {
        return readLogin(context, "FirmName");
    }

    /** "1" to "4"; login stores "2" when the server sends none. */
    public String getProviderType(Context context) {
        return readLogin(context, "ProviderType");
    }

    public String getMinimumWithdrawAmount(Context context) {
        return readLogin(context, "MinBal");
    }

    /** The AEPS wallet balance last received from the server. */
    public String getAepsWalletBalance(Context context) {
        return readLogin(context, "ServerBalance");
    }

    /** Stores the balances of a balance reply: BAL (client balance) and AEPSWallet. */
    public void saveWalletBalances(String balance, String aepsWalletBalance, Context context) {
        openPrefs(context, LOGIN_PREFS).edit().putString("ClientBalance", balance)
                .putString("ServerBalance", aepsWalletBalance).commit();
    }

    /** Name and MAC address of the paired Bluetooth device. */
    public String getDeviceName(Context context) {
        return readLogin(context, "DeviceName");
    }

    public String getMacAddress(Context context) {
        return readLogin(context, "MacAddress");
    }

    /**
     * The agent's AEPS service id, Aadhaar number and category as stored with the login; no reply
     * carries them and nothing stores them, so they read "".
     */
    public String getServiceId(Context context) {
        return readLogin(context, "ServiceID");
    }

    public String getAadhaarNumber(Context context) {
        return readLogin(context, "AadhaarNo");
    }

    public String getCategoryCode(Context context) {
        return readLogin(context, "CategoryCode");
    }

    public String getInstantUrl(Context context) {
        return readLogin(context, "InstantURL");
    }

    public String getAgentRegistrationUrl(Context context) {
        return readLogin(context, "AgentRegistrationURl");
    }

    /**
     * The SOAP endpoint. After login it is the URL the server sent; before that it is the
     * setting "web_service_url", which defaults to the string resource of the same name.
     */
    public String getWebServiceUrl(Context context) {
        String url = readLogin(context, "URL");
        if (!url.isEmpty() && !url.equalsIgnoreCase("null")) {
            return url;
        }
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("web_service_url", context.getString(R.string.web_service_url));
    }

    /** The receipt logo stored with the firm data; "" when none is stored. */
    public String getReceiptLogoPath(Context context) {
        return openPrefs(context, DETAIL_PREFS).getString("LOGOURL", "");
    }

    /** AuthenticationKey of the REST requests, kept with the licence data. */
    public static String getFbAuthKey(Context context) {
        return openPrefs(context, DETAIL_PREFS).getString("AuthenticationKey", "");
    }

    /** Empties the stored login and session keys, which logs the member out. */
    private void clearLoginData(Context context) {
        openPrefs(context, LOGIN_PREFS).edit().clear().commit();
        openPrefs(context, FRESHNESS_PREFS).edit().clear().commit();
    }

    /* ---------------- licence and the SOAP header ---------------- */

    /**
     * True when the stored licence is a full or demo licence whose expiry date (yyyy-MM-dd...)
     * has not passed. Nothing else makes it true.
     */
    public static boolean isLicenseValid() {
        try {
            SharedPreferences prefs = openPrefs(AppHolder.getAppContext(), DETAIL_PREFS);
            String licenseType = prefs.getString("LICENSETYPE", "");
            String expireDate = prefs.getString("EXPIREDATE", "");
            if (!licenseType.equalsIgnoreCase("Fullmode") && !licenseType.equalsIgnoreCase("Demomode")) {
                return false;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date expired = format.parse(expireDate.length() > 10 ? expireDate.substring(0, 10) : expireDate);
            Date today = format.parse(format.format(Calendar.getInstance().getTime()));
            return today.compareTo(expired) <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The SOAP header &lt;AuthHeader xmlns="http://tempuri.org/"&gt; with SessionKey and MemberID.
     */
    public static Element buildAuthHeader(String sessionId, String memberId) {
        Element header = new Element().createElement(SOAP_NAMESPACE, "AuthHeader");
        Element sessionKey = new Element().createElement(SOAP_NAMESPACE, "SessionKey");
        sessionKey.addChild(Node.TEXT, sessionId == null ? "" : sessionId);
        header.addChild(Node.ELEMENT, sessionKey);
        Element member = new Element().createElement(SOAP_NAMESPACE, "MemberID");
        member.addChild(Node.TEXT, memberId == null ? "" : memberId);
        header.addChild(Node.ELEMENT, member);
        return header;
    }

    /**
     * The text of a SOAP result without surrounding white space, so that the caller's
     * startsWith("Error:") test finds an error the server reports; null gives "".
     */
    public String extractErrorMessage(String soapResult) {
        return soapResult == null ? "" : soapResult.trim();
    }

    /** A reply in the server's format for an HTTP error status; 5xx reads as "server down" (77). */
    public String getHttpErrorMessage(int httpStatus) {
        String code = httpStatus >= 500 ? "77" : "1";
        String message = httpStatus >= 500 ? SERVER_DOWN_MESSAGE : "The request failed (HTTP " + httpStatus + ").";
        return "<BTRESP><RESPTYPE>BTRESP</RESPTYPE><STCODE>" + code + "</STCODE><STMSG>" + message + "</STMSG></BTRESP>";
    }

    /** The status and session keys of a BTRESP reply (RESPTYPE, STCODE, STMSG, OldSessionKey, NewSessionKey). */
    public HashMap<String, String> parseResponseMap(String xml) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("RESPTYPE");
        keys.add("STCODE");
        keys.add("STMSG");
        keys.add("OldSessionKey");
        keys.add("NewSessionKey");
        return ResponseParser.parseResponse(xml, "BTRESP", keys);
    }

    /* ---------------- connectivity ---------------- */

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager == null ? null : manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /* ---------------- dialogs and navigation ---------------- */

    /** A "please wait" dialog; the caller shows and dismisses it. */
    @SuppressWarnings("deprecation")
    public Dialog createProgressDialog(String title, String message, Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /** The standard status dialog: the message and OK. */
    public void showStatusDialog(String message, Activity activity) {
        showMessageDialog("Status", message, activity);
    }

    /** A titled message with OK. */
    public void showMessageDialog(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    public void showServerDownDialog(String message, Activity activity) {
        showMessageDialog("Server Error", message, activity);
    }

    /**
     * Session expired or the session keys did not match: OK clears the stored login and returns
     * to the login screen, closing every other screen.
     */
    public void showDeleteAndLoginDialog(String title, String subTitle, String message, final Activity activity, int iconResId) {
        iconDialog(title, subTitle, message, activity, iconResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearLoginData(activity);
                openLogin(activity);
            }
        });
    }

    /** The same as showDeleteAndLoginDialog, without an icon. */
    public void showLoginDialog(String title, String message, Activity activity) {
        showDeleteAndLoginDialog(title, "", message, activity, 0);
    }

    /** OK returns to the login screen, closing every other screen; the stored login stays. */
    public void showLoginRedirectDialog(String title, String subTitle, String message, final Activity activity, int iconResId) {
        iconDialog(title, subTitle, message, activity, iconResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLogin(activity);
            }
        });
    }

    /** Asks before logging out: Yes returns to the login screen, No keeps the screen. */
    public void showExitConfirmDialog(String title, String subTitle, String message, final Activity activity, int iconResId) {
        AlertDialog.Builder builder = iconDialogBuilder(title, subTitle, message, activity, iconResId);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLogin(activity);
            }
        }).setNegativeButton("No", null).show();
    }

    /** The licence warning: OK clears the stored login. */
    public void showClearDataDialog(String title, String message, final Activity activity) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearLoginData(activity);
                    }
                }).show();
    }

    /** A status message whose OK returns to the home screen. */
    public void showHomeDialog(String message, final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Status").setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToHome(activity);
                    }
                }).show();
    }

    /** A message whose OK closes the screen. */
    public void showFinishDialog(String message, final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Status").setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /** Asks before leaving a transaction: Yes goes to the home screen, No stays. */
    public void showConfirmHomeDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToHome(activity);
                    }
                }).setNegativeButton("No", null).show();
    }

    /** Opens the home screen, closing the screens above it, and closes this one. */
    public void goToHome(Activity activity) {
        Intent intent = new Intent(activity, Activity_Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private void openLogin(Activity activity) {
        Intent intent = new Intent(activity, Activity_Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private AlertDialog.Builder iconDialogBuilder(String title, String subTitle, String message, Activity activity, int iconResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(TextUtils.isEmpty(subTitle) ? message : subTitle + "\n" + message)
                .setCancelable(false);
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        return builder;
    }

    private void iconDialog(String title, String subTitle, String message, Activity activity, int iconResId,
                            DialogInterface.OnClickListener onOk) {
        iconDialogBuilder(title, subTitle, message, activity, iconResId).setPositiveButton("OK", onOk).show();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A date picker starting at current (in pattern) or today; the listener gets the chosen date.
     * Dates after today cannot be picked.
     */
    public void showDatePicker(Activity activity, DatePickerDialog.OnDateSetListener listener, String title,
                               String pattern, String current) {
        Calendar start = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(current)) {
                start.setTime(new SimpleDateFormat(pattern, Locale.US).parse(current));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickerDialog picker = DatePickerDialog.newInstance(listener, start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.setTitle(title);
        picker.setMaxDate(Calendar.getInstance());
        picker.show(activity.getFragmentManager(), title);
    }

    /* ---------------- formatting and validation ---------------- */

    /** "-" for a missing value (null, "" or "null"), else the value. */
    public String dashIfEmpty(String value) {
        return value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null") ? "-" : value;
    }

    /** An amount with two decimals, e.g. "1500" gives "1500.00"; text that is no number gives "0.00". */
    public String formatTwoDecimals(String amount) {
        return formatDecimals(amount, "%.2f");
    }

    public String formatFourDecimals(String amount) {
        return formatDecimals(amount, "%.4f");
    }

    private String formatDecimals(String amount, String format) {
        double value = 0;
        try {
            value = Double.parseDouble(amount.trim());
        } catch (Exception e) {
            // null, empty or not a number counts as zero
        }
        return String.format(Locale.US, format, value);
    }

    /**
     * A transaction date for the receipt, as dd/MM/yyyy hh:mm a. Dates the server sends as
     * yyyy-MM-ddTHH:mm:ss, yyyy-MM-dd HH:mm:ss or dd/MM/yyyy HH:mm:ss are read; any other text
     * is returned as it is.
     */
    public String convertDateFormat(String trnDate) {
        if (trnDate == null) {
            return "";
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                in.setLenient(false);
                Date date = in.parse(trnDate.trim());
                return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return trnDate;
    }

    /** Both dates are chosen; otherwise a toast says which one is missing. */
    public boolean validateDateRange(Context context, String fromDate, String toDate) {
        if (TextUtils.isEmpty(fromDate)) {
            showToast(context, "Select From Date");
            return false;
        }
        if (TextUtils.isEmpty(toDate)) {
            showToast(context, "Select To Date");
            return false;
        }
        return true;
    }

    /** The from date (in pattern) is not after the to date; otherwise a toast says so. */
    public boolean isDateRangeValid(Context context, String fromDate, String toDate, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (format.parse(fromDate).after(format.parse(toDate))) {
                showToast(context, "From Date cannot be after To Date");
                return false;
            }
            return true;
        } catch (Exception e) {
            showToast(context, "Invalid Date");
            return false;
        }
    }

    public boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Ten digits starting with 6 to 9. */
    public boolean isValidMobile(String mobile) {
        return mobile != null && mobile.trim().matches("[6-9][0-9]{9}");
    }

    /** Five letters, four digits, one letter, e.g. ABCDE1234F. */
    public boolean isValidPan(String pan) {
        return pan != null && pan.trim().matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    /** Deletes a file, or a folder with everything in it. */
    public void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /* ---------------- withdraw ---------------- */

    /** The largest amount one cash withdrawal may move: the per-transaction AEPS cash limit, Rs. 10000. */
    public double getDefaultLimit(Activity activity) {
        return 10000;
    }

    /* ---------------- device ---------------- */

    /**
     * The reader's DEVICE_INFO reply of an RD service (&lt;DeviceInfo dpId rdsId rdsVer mi mc dc&gt;
     * with &lt;Param name="srno"/"pass"&gt; in its additional info). A missing reply or attribute reads
     * as "", so a reader that is not attached gives empty codes; a missing srno or pass stays null.
     */
    public DeviceResponseBean parseDeviceInfo(String deviceInfoXml) {
        DeviceResponseBean bean = new DeviceResponseBean();
        Document document = ResponseParser.parseXml(deviceInfoXml);
        org.w3c.dom.Element info = document == null ? null
                : (org.w3c.dom.Element) document.getElementsByTagName("DeviceInfo").item(0);
        bean.setDeviceInfo_dpId(attribute(info, "dpId"));
        bean.setDeviceInfo_rdsId(attribute(info, "rdsId"));
        bean.setDeviceInfo_rdsVer(attribute(info, "rdsVer"));
        bean.setDeviceInfo_mi(attribute(info, "mi"));
        bean.setDeviceInfo_mc(attribute(info, "mc"));
        bean.setDeviceInfo_dc(attribute(info, "dc"));
        bean.setAdditionalInfoSrnoValue(param(document, "srno"));
        bean.setAdditionalInfoPassValue(param(document, "pass"));
        return bean;
    }

    /** The Bluetooth reader's RD service answers DEVICE_INFO in the same form. */
    public DeviceResponseBean parseBluetoothDeviceInfo(String deviceInfoXml) {
        return parseDeviceInfo(deviceInfoXml);
    }

    /**
     * The RD service's PID_DATA capture reply, or null when it holds no &lt;PidData&gt;. The Resp
     * attributes are always read; the device info, Skey, Hmac and Data only when errCode is "0".
     */
    public SecugenResponseBean parsePidData(String pidXml) {
        Document document = ResponseParser.parseXml(pidXml);
        NodeList pidData = document == null ? null : document.getElementsByTagName("PidData");
        if (pidData == null || pidData.getLength() == 0) {
            return null;
        }
        org.w3c.dom.Element pid = (org.w3c.dom.Element) pidData.item(0);
        org.w3c.dom.Element resp = (org.w3c.dom.Element) pid.getElementsByTagName("Resp").item(0);
        SecugenResponseBean bean = new SecugenResponseBean();
        bean.setResp_ErrorCode(attribute(resp, "errCode"));
        bean.setResp_ErrorInfo(attribute(resp, "errInfo"));
        bean.setResp_FCount(attribute(resp, "fCount"));
        bean.setResp_NMPoints(attribute(resp, "nmPoints"));
        bean.setResp_QScore(attribute(resp, "qScore"));
        if (bean.getResp_ErrorCode().equals("0")) {
            DeviceResponseBean info = parseDeviceInfo(pidXml);
            bean.setDeviceInfo_dpId(info.getDeviceInfo_dpId());
            bean.setDeviceInfo_rdsId(info.getDeviceInfo_rdsId());
            bean.setDeviceInfo_rdsVer(info.getDeviceInfo_rdsVer());
            bean.setDeviceInfo_mi(info.getDeviceInfo_mi());
            bean.setDeviceInfo_mc(info.getDeviceInfo_mc());
            bean.setDeviceInfo_dc(info.getDeviceInfo_dc());
            bean.setAdditionalInfoSrnoValue(info.getAdditionalInfoSrnoValue());
            bean.setAdditionalInfoPassValue(info.getAdditionalInfoPassValue());
            bean.setSkeyVal(ResponseParser.getElementValue(pid, "Skey"));
            bean.setSkey_ci(attribute((org.w3c.dom.Element) pid.getElementsByTagName("Skey").item(0), "ci"));
            bean.setHmac(ResponseParser.getElementValue(pid, "Hmac"));
            bean.setDataval(ResponseParser.getElementValue(pid, "Data"));
            bean.setData_type(attribute((org.w3c.dom.Element) pid.getElementsByTagName("Data").item(0), "type"));
        }
        return bean;
    }

    /**
     * The Aadhaar QR code's data, &lt;PrintLetterBarcodeData uid="..." .../&gt;; null when the
     * scanned text is not that.
     */
    public Barcode_Bean parseAadhaarBarcode(String barcodeText) {
        Document document = barcodeText == null ? null : ResponseParser.parseXml(barcodeText.trim());
        NodeList data = document == null ? null : document.getElementsByTagName("PrintLetterBarcodeData");
        if (data == null || data.getLength() == 0) {
            return null;
        }
        Barcode_Bean bean = new Barcode_Bean();
        bean.setUid(attribute((org.w3c.dom.Element) data.item(0), "uid"));
        return bean;
    }

    /**
     * The model of the Precision reader attached by USB, "PB510" or "PBABAS400", read from the
     * device's product name; "" when none is attached.
     */
    public String findUsbDeviceType(Activity activity) {
        UsbManager manager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return "";
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            String product = device.getProductName() == null ? "" : device.getProductName().toUpperCase(Locale.US);
            if (product.contains("PBABAS400")) {
                return "PBABAS400";
            }
            if (product.contains("PB510")) {
                return "PB510";
            }
        }
        return "";
    }

    /** The readers the login allows, as the JSON list of names stored at login ("" when none). */
    public String getDeviceTypeList(Context context) {
        return readLogin(context, "DeviceTypeList");
    }

    /** No RD service app answers for the chosen reader; the message names the reader. */
    public void showRdServiceInstallDialog(String message, Activity activity) {
        showMessageDialog("RD Service", message, activity);
    }

    /** As showRdServiceInstallDialog, with an Install button that opens the app's store page. */
    public void showPlayStoreDialog(String message, final Activity activity, final String packageName) {
        new AlertDialog.Builder(activity).setTitle("RD Service").setMessage(message)
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    /**
     * The RD service's PostAuth reply to a print (&lt;PostAuth errCode errInfo/&gt;): its errInfo is
     * shown, and true returned when errCode is "0".
     */
    public boolean checkPostAuthReply(String postAuth) {
        Document document = ResponseParser.parseXml(postAuth);
        org.w3c.dom.Element reply = document == null ? null : document.getDocumentElement();
        String errInfo = attribute(reply, "errInfo");
        showToast(AppHolder.getAppContext(), errInfo.isEmpty() ? "Print failed" : errInfo);
        return attribute(reply, "errCode").equals("0");
    }

    private static String attribute(org.w3c.dom.Element element, String name) {
        return element == null ? "" : element.getAttribute(name);
    }

    /** The value of the last &lt;Param name=...&gt; anywhere in the document (name in any case), or null. */
    private static String param(Document document, String name) {
        String value = null;
        NodeList params = document == null ? null : document.getElementsByTagName("Param");
        for (int i = 0; params != null && i < params.getLength(); i++) {
            org.w3c.dom.Element param = (org.w3c.dom.Element) params.item(i);
            if (param.getAttribute("name").equalsIgnoreCase(name)) {
                value = param.getAttribute("value");
            }
        }
        return value;
    }

    /* ---------------- balance ---------------- */

    /** The logged-in agent's user id, the login user name. */
    public String getUserId(Context context) {
        return readLogin(context, "LOGINUSERNAME");
    }

    /** The amount a balance inquiry holds until settlement, as the login gave it (BalInquiryAmt). */
    public String getBalanceInquiryAmount(Context context) {
        return readLogin(context, "BalInquiryAmt");
    }
}
