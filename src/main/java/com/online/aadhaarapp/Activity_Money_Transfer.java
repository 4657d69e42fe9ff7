/*
 * Opens a WebView on loadUrl after setting a MobileSession cookie that carries the login's mobile
 * number, PIN and the UniqueLogID read from encrypted preferences. onCreate binds views, reads the
 * credentials, builds the cookie JSON, configures the WebView and only then loads the page, so the
 * cookie and settings are in place for the first request. Back and the home menu item both call
 * AadhaarAppUtils.goToHome. Permission results, request-code 11 activity results and saved state
 * are all handed to the PermissionHelper created in onCreate.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;

import java.util.HashMap;
import java.util.Map;

public class Activity_Money_Transfer extends AppCompatActivity {
    private String sessionCookie = "";
    private String unusedValue = "";
    private WebView webView = null;
    private String defaultPin = "123456";
    private String uniqueLogId = "";
    private String mobileNo = "";
    private String smsPassword = "";
    private PermissionHelper permissionHelper;

    /**
     * Static, so these are shared by every instance of this activity; loadUrl is both the URL the
     * cookie is scoped to and the page opened in onCreate.
     */
    private static String homeUrl = "";
    private static String loadUrl = "";

    private AadhaarAppUtils appUtils;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__money__transfer);

        // Must run first: it creates appUtils and finds the WebView, and both are used in the
        // steps below.
        bindViews();

        permissionHelper = new PermissionHelper(this,
                savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
            }
        });

        // The cookie below carries the login's mobile and PIN, so they are read now: a callback
        // that waits for the user to grant permissions would come after the page is loaded.
        String[] mobileAndPin = appUtils.getMobileAndPin(Activity_Money_Transfer.this);
        mobileNo = mobileAndPin[0];
        smsPassword = mobileAndPin[1];

        // get UniqueLogId from secured shared pref
        try {
            // The key from appUtils unlocks the "KeyLoginDetails" secure store. Any failure while
            // building the store or reading it leaves uniqueLogId empty, so the cookie is still
            // built.
            String key = appUtils.getPrefsKey(this);

            uniqueLogId = new encrypted.preferences.lib.core.builder.SecurePreferencesBuilder()
                    .withContext(AppHolder.getAppContext())
                    .withKeyEncryption(true).withValueEncryption(true).withName("KeyLoginDetails")
                    .withPassword(key).build()
                    .getString("UNIQUELOGID", "").toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            uniqueLogId = "";
        }

        String requestStr = "";
        try {
            // create cookie value 'MobileSession'
            org.json.JSONObject mobileSession = new org.json.JSONObject();
            mobileSession.put("MobileNo", mobileNo);
            mobileSession.put("SMSPWD", smsPassword);
            org.json.JSONObject memberDetail = new org.json.JSONObject();
            memberDetail.put("UniqueLogID", uniqueLogId);
            org.json.JSONObject loginInfo = new org.json.JSONObject();
            loginInfo.put("MemberDetail", memberDetail);
            mobileSession.put("LoginInfo", loginInfo);

            requestStr = mobileSession.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            requestStr = "";
        }

        // Configured before loadUrl so that the client, JavaScript and DOM storage settings apply
        // to the first page.
        configureWebView();
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // adding the MobileSession cookie
        String cookiestring = "MobileSession=" + requestStr;
        // The cookie has to be stored for loadUrl before loadUrl is requested; otherwise the first
        // request would go out without it.
        CookieManager.getInstance().setCookie(loadUrl, cookiestring);

        webView.loadUrl(loadUrl);
    }

    /**
     * Routes page events to TransferWebViewClient and turns on JavaScript, automatic window
     * opening, DOM storage, zoom and wide-viewport overview layout.
     */
    private void configureWebView() {
        webView.setWebViewClient(new TransferWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.webviewmoneytransfer);

        appUtils = new AadhaarAppUtils();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen, and the key event is still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            appUtils.goToHome(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home) {
            appUtils.goToHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 11 makes the helper re-check permissions; every other result is
        // ignored.
        switch (requestCode) {
            case 11:
                permissionHelper.recheckPermissions();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState); // call super at the end
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only onReceivedError adds behaviour, showing a short Toast with the error description. Every
     * other callback defers to the default WebViewClient handling.
     */
    public class TransferWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(Activity_Money_Transfer.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            url.trim();
            super.onPageFinished(view, url);
        }
    }
}
