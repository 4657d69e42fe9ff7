/*
 * Handles fingerprint callbacks for the login screen: on a match it reads saved credentials and
 * license details from encrypted preferences, checks the license expiry, and then either shows a
 * warning dialog or validates the login with the server. The server call runs on a worker thread
 * that sends message 1, stores the reply in serverResponse and then sends message 2. The Handler
 * shows or dismisses the progress dialog and acts on the reply's STCODE. On code 0 it rebuilds the
 * login and freshness preference stores, publishes an AppConfig and moves to the OTP screen. Call
 * startAuth to begin listening, and pass an Activity as the context that contains an errorText
 * view.
 */
package com.online.aadhaarapp.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.online.aadhaarapp.Activity_Login_OTP;
import com.online.aadhaarapp.AppHolder;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@TargetApi(23)
public class FingerprintLogin extends android.support.v4.hardware.fingerprint.FingerprintManagerCompat.AuthenticationCallback {

	private AadhaarAppUtils utils;
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Bridges the worker thread and the UI: the worker posts message 1 (show progress) and message
	 * 2 (reply ready), and handleMessage runs on the looper that built the Handler.
	 */
	private Handler messageHandler;
	/**
	 * Only the worker thread assigns this field, and it replaces it before each send so the two
	 * messages are separate objects.
	 */
	private Message message;
	private Thread worker;
	private Dialog progressDialog;
	private String dialogTitle = "";
	private String emptyText = "";
	private String tempText = "";
	private String sessionToken = "", saltKey = "";
	private String appVersion = "1.2.7.1";
	private String licenseType = "";
	/**
	 * Only checkExpiry assigns this. If the dates are equal or parsing fails, it keeps its earlier
	 * value, which starts as false.
	 */
	private boolean expired = false;
	/**
	 * Set from serviceIdFound in onAuthenticationSucceeded. Any value other than "true" or "false"
	 * leaves it as it was, starting at false.
	 */
	private Boolean authorized = false;
	private String expireDate = "";
	@SuppressWarnings("unused")
	private String accountStatus = "";
	private String agentId = "";
	private String firmName = "";
	/**
	 * Written by the worker thread and read by the Handler on message 2. Null means the request
	 * gave no reply.
	 */
	private HashMap<String, String> serverResponse = null;
	/**
	 * Loaded from KeyLoginDetails on a fingerprint match, sent to the server, and written back to
	 * the rebuilt store on a code-0 reply.
	 */
	private String loginUsername = "";
	private String loginPassword = "";
	private String logoUrl = "";
	private String serviceIdFound = "";
	private String hashString = "";

	/**
	 * The context is cast to Activity throughout this class, so it must be an Activity instance.
	 */
	public FingerprintLogin(Context context) {
		this.context = context;
		utils = new AadhaarAppUtils();
		// The no-argument Handler binds to the calling thread's looper, so the constructor must
		// run on the UI thread for the dialog code to work.
		messageHandler = new Handler() {
			@Override
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					progressDialog = utils.createProgressDialog("Wait", "Processing your request...",
							(Activity) FingerprintLogin.this.context);
					progressDialog.show();
				}
				if (msg.what == 2) {
					// Both messages come from one worker thread to one Handler and arrive in send
					// order, so the dialog created for message 1 already exists here.
					progressDialog.dismiss();
					if (serverResponse != null) {
						// A missing or non-numeric STCODE makes parseInt throw here.
						int intCode = Integer.parseInt(serverResponse.get("STCODE"));

						if (intCode == 0) {

							// The news, freshness and login-detail preference files are deleted by
							// path. FreshnessPref and KeyLoginDetails are then recreated below
							// with the new reply's values.
							String distNewsFilePath = "/data/data/"
									+ FingerprintLogin.this.context.getApplicationContext().getPackageName()
									+ "/shared_prefs/DistNewsTicketPref.xml";
							File distNewsFile = new File(distNewsFilePath);
							if (distNewsFile.exists()) {
								distNewsFile.delete();
							}

							String custNewsFilePath = "/data/data/"
									+ FingerprintLogin.this.context.getApplicationContext().getPackageName()
									+ "/shared_prefs/CustNewsTicketPref.xml";
							File custNewsFile = new File(custNewsFilePath);
							if (custNewsFile.exists()) {
								custNewsFile.delete();
							}

							String freshnessFilePath = "/data/data/"
									+ FingerprintLogin.this.context.getApplicationContext().getPackageName()
									+ "/shared_prefs/FreshnessPref.xml";
							File freshnessFile = new File(freshnessFilePath);
							if (freshnessFile.exists()) {
								freshnessFile.delete();
							}

							// This config is published through ApiService.appConfig only after
							// both preference stores have been committed.
							AppConfig config = new AppConfig();
							config.setMobileNumber(serverResponse.get("MOBNO"));
							config.setSmsPassword(serverResponse.get("SMSPWD"));
							config.setBalance(serverResponse.get("BAL"));
							config.setDiscount(serverResponse.get("DISC"));
							config.setFirstName(serverResponse.get("FirstName"));

							// Every get(...).toString() throws if the key is absent, so a code-0
							// reply must carry all of these fields.
							String mobileNumber = serverResponse.get("MOBNO").toString();
							String smspin = serverResponse.get("SMSPWD").toString();
							String discountPatternType = serverResponse.get("DISCPATTERNTYPE").toString();
							String firstName = serverResponse.get("FirstName").toString();
							String middleName = serverResponse.get("MiddleName").toString();
							String lastName = serverResponse.get("LastName").toString();
							String firmName = serverResponse.get("FirmName").toString();
							String memberType = serverResponse.get("MemberType").toString();
							String memberId = serverResponse.get("MemberID").toString();
							String clientBalance = serverResponse.get("BAL").toString();
							String url = serverResponse.get("URL").toString();
							String expiredTime = serverResponse.get("ExpiredTime").toString();
							String memberNo = serverResponse.get("MemberNo").toString();
							String inquiryAmt = serverResponse.get("BalInquiryAmt").toString();
							String email = serverResponse.get("Email").toString();

							String keyLoginDetailsFilePath = "/data/data/"
									+ FingerprintLogin.this.context.getApplicationContext().getPackageName()
									+ "/shared_prefs/KeyLoginDetails.xml";
							File keyLoginDetailsFile = new File(keyLoginDetailsFilePath);
							if (keyLoginDetailsFile.exists()) {
								keyLoginDetailsFile.delete();
							}

							// The same preference key encrypts both stores written here, and
							// onAuthenticationSucceeded uses it to read KeyLoginDetails back.
							String prefsPassword = utils.getPrefsKey(FingerprintLogin.this.context);
							prefs = new encrypted.preferences.lib.core.builder.SecurePreferencesBuilder().withContext(AppHolder.getAppContext())
									.withKeyEncryption(true).withValueEncryption(true).withName("KeyLoginDetails").withPassword(prefsPassword).build();
							prefsEditor = prefs.edit();
							prefsEditor.putString("MOBILENO", mobileNumber);
							prefsEditor.putString("SMSPIN", smspin);
							prefsEditor.putString("FIRSTNAME", firstName);
							// These are the fields loaded from the previous KeyLoginDetails, so
							// the credentials survive the delete and rewrite above.
							prefsEditor.putString("LOGINPASSWORD", loginPassword);
							prefsEditor.putString("LOGINUSERNAME", loginUsername);
							prefsEditor.putString("DISCOUNTPATTERNTYPE", discountPatternType);
							prefsEditor.putString("MEMBERTYPE", memberType);
							prefsEditor.putString("MEMBERID", memberId);
							prefsEditor.putString("ClientBalance", clientBalance);
							prefsEditor.putString("MIDDLENAME", middleName);
							prefsEditor.putString("LASTNAME", lastName);
							prefsEditor.putString("FirmName", firmName);
							prefsEditor.putString("URL", url);
							prefsEditor.putString("ExpiredTime", expiredTime);
							prefsEditor.putString("MemberNo", memberNo);
							prefsEditor.putString("BalInquiryAmt", inquiryAmt);
							prefsEditor.putString("Email", email);
							// commit writes synchronously, so the data is on disk before the
							// activity switch below.
							prefsEditor.commit();

							// The reply's old and new session keys are stored as the freshness key
							// pair.
							String oldFreshnessKey = serverResponse.get("OldSessionKey");
							String newFreshnessKey = serverResponse.get("NewSessionKey");

							SharedPreferences freshnessPref = new encrypted.preferences.lib.core.builder.SecurePreferencesBuilder().withContext(AppHolder.getAppContext())
									.withKeyEncryption(true).withValueEncryption(true).withName("FreshnessPref").withPassword(prefsPassword).build();
							SharedPreferences.Editor freshnessPrefEditor = freshnessPref.edit();
							freshnessPrefEditor.putString("OldFreshnessKey", oldFreshnessKey);
							freshnessPrefEditor.putString("NewFreshnessKey", newFreshnessKey);
							freshnessPrefEditor.commit();

							ApiService.appConfig = config;
							// The login screen is finished after the OTP screen starts, so Back
							// does not return to it.
							Intent intent = new Intent(FingerprintLogin.this.context, Activity_Login_OTP.class);
							FingerprintLogin.this.context.startActivity(intent);
							((Activity) FingerprintLogin.this.context).finish();
						} else if (intCode == 1) {
							String stMessage = serverResponse.get("STMSG");
							utils.showStatusDialog(stMessage, (Activity) FingerprintLogin.this.context);
						}

						else if (intCode == 77) {
							String message = "The server is temporarily unable to process your request. Try again later.";
							utils.showStatusDialog(message, (Activity) FingerprintLogin.this.context);
						}

						else {
							String stMessage = serverResponse.get("STMSG");
							utils.showStatusDialog(stMessage, (Activity) FingerprintLogin.this.context);
						}
					} else {
						String message = "Your internet connection might be slow. Please connect to working internet connection.";
						utils.showStatusDialog(message, (Activity) FingerprintLogin.this.context);
					}
				}
			}
		};
	}

	/**
	 * Listening starts only on API 23+ when USE_FINGERPRINT is granted; otherwise the method
	 * returns silently. Flags 0 and a null handler are passed to authenticate.
	 */
	public void startAuth(android.support.v4.hardware.fingerprint.FingerprintManagerCompat fingerprintManager,
			android.support.v4.hardware.fingerprint.FingerprintManagerCompat.CryptoObject cryptoObject) {

		android.support.v4.os.CancellationSignal cancellationSignal = null;
		// On API levels below 16 the signal stays null and is passed as null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			cancellationSignal = new android.support.v4.os.CancellationSignal();
		}

		if (android.support.v4.content.ContextCompat.checkSelfPermission(context,
				"android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
		}
	}

	/**
	 * The error, help and failure callbacks only write their text into errorText and start no
	 * retry.
	 */
	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		String text = "Fingerprint Authentication error\n" + errString;
		showStatus(text);
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		String text = "Fingerprint Authentication help\n" + helpString;
		showStatus(text);
	}

	@Override
	public void onAuthenticationFailed() {
		String text = "Fingerprint Authentication failed.";
		showStatus(text);
	}

	/**
	 * On a fingerprint match, this proceeds only if a previous code-0 reply left KeyLoginDetails
	 * on disk. It then loads credentials and license data, and either warns or contacts the
	 * server.
	 */
	@Override
	public void onAuthenticationSucceeded(android.support.v4.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {

		// clear the existing message
		TextView errorText = (TextView) ((Activity) FingerprintLogin.this.context).findViewById(R.id.errorText);
		// Clears any help or failure text left by earlier attempts.
		errorText.setText("");

		String keyLoginDetailsFilePath = "/data/data/"
				+ ((Activity) FingerprintLogin.this.context).getPackageName() + "/shared_prefs/KeyLoginDetails.xml";
		File keyLoginDetailsFile = new File(keyLoginDetailsFilePath);
		// The empty branch continues. Without the file there are no stored credentials, so the
		// user is told to log in with a password and the method stops.
		if (keyLoginDetailsFile.exists()) {

		} else {
			utils.showStatusDialog("Validate your account through Login First.",
					(Activity) FingerprintLogin.this.context);
			return;
		}

		try {
			// If reading fails, both credentials become empty strings and the flow still continues
			// with them.
			String prefsPassword = AadhaarAppUtils.getPrefsKey(this.context);
			SharedPreferences prefs = new encrypted.preferences.lib.core.builder.SecurePreferencesBuilder()
					.withContext(AppHolder.getAppContext()).withKeyEncryption(true).withValueEncryption(true)
					.withName("KeyLoginDetails").withPassword(prefsPassword).build();
			loginUsername = prefs.getString("LOGINUSERNAME", "").toString();
			loginPassword = prefs.getString("LOGINPASSWORD", "").toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			loginUsername = "";
			loginPassword = "";
		}

		agentId = utils.getAndroidId(FingerprintLogin.this.context);

		try {
			// The preference key is stored in a variable named imeiNumber and used as the password
			// for the DetailPref store.
			String imeiNumber = utils.getPrefsKey(
					(Activity) FingerprintLogin.this.context);
			SharedPreferences prefs = new encrypted.preferences.lib.core.builder.SecurePreferencesBuilder()
					.withContext(AppHolder.getAppContext()).withKeyEncryption(true).withValueEncryption(true)
					.withName("DetailPref").withPassword(imeiNumber).build();
			firmName = prefs.getString("FirmName", "").toString();
			logoUrl = prefs.getString("LOGOURL", "");
			expireDate = prefs.getString("EXPIREDATE", "");
			serviceIdFound = prefs.getString("SERVICEIDFOUND", "");
			licenseType = prefs.getString("LICENSETYPE", "");
			hashString = prefs.getString("HASHSTRING", "");
		} catch (Exception ex) {
			firmName = "";
			expireDate = "";
			logoUrl = "";
			serviceIdFound = "";
			licenseType = "";
			hashString = "";
			ex.printStackTrace();
		}

		// Only the exact strings "true" and "false" (in any case) change authorized.
		if (serviceIdFound.equalsIgnoreCase("true")) {
			authorized = true;
		}
		if (serviceIdFound.equalsIgnoreCase("false")) {
			authorized = false;
		}

		checkExpiry();

		// For example, an expired Demomode license with authorized true shows the trial message
		// and sends no request. An expired license of any type other than Fullmode, Disablemode or
		// Demomode shows nothing. When the license has not expired, the server is contacted
		// whether or not authorized is set.
		if (expired) {
			if (authorized) {
				if (licenseType.equalsIgnoreCase("Fullmode")
						|| licenseType.equalsIgnoreCase("Disablemode")) {
					String message = "Your LicenseKey has expired."
							+ "Please contact your service provider to renew it.";
					utils.showClearDataDialog("Warning", message,
							(Activity) FingerprintLogin.this.context);
				} else if (licenseType.equalsIgnoreCase("Demomode")) {
					String message = "Your Trial License has Expired. To continue using this"
							+ " service, get a valid user License.";
					utils.showClearDataDialog("Warning", message,
							(Activity) FingerprintLogin.this.context);
				}
			} else if (!authorized) {
				String message = "You don't have authentication to use this service.";
				utils.showClearDataDialog("Warning", message,
						(Activity) FingerprintLogin.this.context);
			}
		} else {
			try {
				// The network call runs off the UI thread, and its progress and result go back
				// only through messageHandler.
				worker = new Thread(new Runnable() {
					public void run() {
						message = new Message();
						message.what = 1;
						messageHandler.sendMessage(message);
						// The reply replaces serverResponse before message 2 is sent, so the
						// Handler reads this request's reply.
						serverResponse = ApiService.validateLogin(loginUsername,
								loginPassword, agentId, "4", hashString,
								"nigoLetadilaV");
						message = new Message();
						message.what = 2;
						messageHandler.sendMessage(message);
					}
				});
				worker.start();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Shows fingerprint feedback inline in the activity's errorText view rather than in a dialog.
	 */
	private void showStatus(String text) {
		TextView errorText = (TextView) ((Activity) FingerprintLogin.this.context).findViewById(R.id.errorText);
		errorText.setText(text);
	}

	// Compares today with the stored expiry date (the part before "T")
	private void checkExpiry() {
		try {
			// Both sides are reduced to yyyy-MM-dd, so the time of day has no effect on the
			// comparison.
			SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
			// Only the text before "T" is parsed. With no "T", pos is -1, substring throws, the
			// exception is caught, and expired keeps its earlier value.
			int pos = expireDate.indexOf("T");
			Date newExpireDate = parser.parse(expireDate.substring(0, pos));
			Calendar calendar = Calendar.getInstance();
			String formatedDate = parser.format(calendar.getTime());
			Date todayDate = parser.parse(formatedDate);
			// On the expiry day itself, neither branch runs, so the license still counts as valid
			// on its last day (given expired starts false).
			if (todayDate.compareTo(newExpireDate) < 0) {
				expired = false;
			}

			if (todayDate.compareTo(newExpireDate) > 0) {
				expired = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
