/*
 * Shows one transaction receipt fetched from the server and lets the user save, share or print it.
 * onCreate wires the views and buttons. Once PermissionHelper reports permissions granted,
 * loadPreferencesAndArgs picks the device type, reads the intent extras and starts
 * fetchReceiptDetails, whose worker thread calls ApiService and signals messageHandler on the main
 * thread. When the reply checks out, the handler copies its values into the string fields. The
 * text views, the PNG snapshot, the HTML print page and the RD service printout all read those
 * fields, so they hold empty strings until a fetch succeeds. Print replies and permission rechecks
 * come back through onActivityResult.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.Pojo.ReceiptDetailResponseBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.printer.sdk.PrintDataBuilder;
import lib.dialog.alert.AlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class Activity_TransactionReceiptDetails extends AppCompatActivity {

    /**
     * receiptLayout is the view captured as the saved and shared image. The bottom menu and the
     * section rows below it are hidden together in initViews for provider type 4.
     */
    private LinearLayout receiptLayout;
    private LinearLayout bottomMenuLayout;
    private LinearLayout terminalIdLayout;
    private LinearLayout matmReqIdLayout;
    private LinearLayout uidaiAuthLayout;
    private LinearLayout accountBalLayout;
    private LinearLayout responseCodeLayout;
    private LinearLayout responseMessageLayout;
    private TextView aadhaarNoView;
    private TextView trnDateView;
    private TextView amountView;
    private TextView accountBalView;
    private TextView statusView;
    private TextView stanView;
    private TextView rrnView;
    private TextView bcNameView;
    private TextView bcLocationView;
    private TextView agentIdView;
    private TextView terminalIdView;
    private TextView uidaiAuthCodeView;
    private TextView matmReqIdView;
    private TextView responseCodeView;
    private TextView responseMessageView;
    private ScrollView scrollView;

    /**
     * Receipt values copied from the server reply in messageHandler. Each starts as an empty
     * string and is replaced only when STCODE is 0: text values go through dashIfEmpty, while
     * amount and accountBal go through formatTwoDecimals.
     */
    private String trnDate = "";
    private String terminalId = "";
    private String agentId = "";
    private String bcName = "";
    private String bcLocation = "";
    private String rrn = "";
    private String stan = "";
    private String matmReqId = "";
    private String uidaiAuthCode = "";
    private String status = "";
    private String amount = "";
    private String accountBal = "";
    private String responseCode = "";
    private String responseMessage = "";
    private String savedImagePath = "";
    private String savedImageName = "";
    private String aadhaarNo = "";
    /**
     * trnNo, custMobileNo and serviceType come from the launching intent's extras. trnNo may be
     * rewritten on the worker thread before the request is sent.
     */
    private String serviceType = "";
    private String trnNo = "";
    private String custMobileNo = "";

    /**
     * Created when messageHandler gets what 1 and dismissed when it gets what 2.
     */
    private Dialog progressDialog = null;
    private AadhaarAppUtils utils;

    private WebView webView;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private ImageButton printButton;

    /**
     * workerThread runs the network call, and message is reassigned for each signal that thread
     * sends to messageHandler.
     */
    private Thread workerThread;
    private Message message;

    /**
     * Written on the worker thread and read in messageHandler only after the what 2 message. The
     * handler treats null as a failed connection.
     */
    private ReceiptDetailResponseBean receiptResponse = null;
    private PermissionHelper permissionHelper;
    private SharedPreferences prefs;
    /**
     * Device flags read from default shared preferences in loadPreferencesAndArgs; they only serve
     * to choose deviceType.
     */
    private Boolean secugenEnabled;
    private Boolean precisionEnabled;
    private Boolean evoluteEnabled;
    private Boolean mantraEnabled;
    private Boolean morphoEnabled;
    /**
     * printerText holds the payload returned by PrintDataBuilder.build, and postAuthData keeps the
     * RD service reply. encryptionKey and encryptionIv are refreshed from the device name and MAC
     * address before each build.
     */
    private String printerText = "";
    /**
     * Set to 1, 2, 3, 4 or 6 by the first enabled preference, and stays 0 if none is set. Only 3
     * makes the print button offer the RD service choice.
     */
    private int deviceType;
    private String postAuthData = "";
    private String encryptionKey = "";
    private String encryptionIv = "";
    private String accountBalText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__transaction_receipt_details);
        // initViews must run before the listeners below because it assigns saveButton, shareButton
        // and printButton. It also creates utils, which every later method uses.
        initViews();
        // loadPreferencesAndArgs, and through it the receipt fetch, runs only from this callback,
        // so nothing is fetched until permissions are granted. savedInstanceState is handed to the
        // helper, which writes its state back in onSaveInstanceState.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                loadPreferencesAndArgs();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReceiptToGallery();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReceipt();
            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only deviceType 3 gets a choice: PDF renders the HTML receipt through the
                // Android print framework, and Print sends a text payload to an RD service. Every
                // other device type goes straight to the HTML print.
                if(deviceType==3){
                    final AlertDialogBuilder builder = new AlertDialogBuilder(Activity_TransactionReceiptDetails.this);
                    builder.setTitle("Select");
                    builder.setMessage("Select Print Option.");
                    builder.setPositiveButton("PDF", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            printContent(webView);
                        }
                    });
                    builder.setNegativeButton("Print", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            sendPrintToRdService();
                        }
                    });
                    builder.show();
                }else {
                    printContent(webView);
                }
            }
        });
    }

    /**
     * Builds a line-by-line text receipt with PrintDataBuilder and passes it to build with a fixed
     * label plus a key and IV taken from the device name and MAC address. It then hands the result
     * to an RD service activity for printing. A null build result shows the builder's error code
     * as text instead. Other exceptions are only logged, so they leave no message on screen.
     */
    private void sendPrintToRdService() {
        encryptionKey = utils.getDeviceName(this);
        encryptionIv = utils.getMacAddress(this);
        try {
            PrintDataBuilder printBuilder = new PrintDataBuilder(true);
            printBuilder.initialize();

            // Every line is added with the same (byte) 15 argument and starts with a newline, so
            // each addText call prints as a separate line.
            printBuilder.addText((byte) 15, "\nNote : Pls do not pay any charges/");
            printBuilder.addText((byte) 15, "\nfee for this txn");

            printBuilder.addText((byte) 15, "\nResponse Message : ");
            // Long values are cut into 42-character lines. A 90-character message runs i from 0 to
            // 2, giving chunks 0-42, 42-84 and 84-90; when the length is an exact multiple of 42,
            // the last pass adds an empty line. Both branches add the same text.
            for(int i = 0; i <= responseMessage.length()/42; i++) {
                int start = i * 42;
                int end = (i + 1) * 42;
                end = end > responseMessage.length() ? responseMessage.length() : end;
                if(i==0){
                    printBuilder.addText((byte) 15, "\n"+responseMessage.substring(start, end));
                }else{
                    printBuilder.addText((byte) 15, "\n"+responseMessage.substring(start, end));
                }
            }
            // With response code 00 the balance is always printed. For any other code, a balance
            // that formats to 0.00 prints as a dash, and any other balance prints as formatted.
            if(responseCode.equalsIgnoreCase("00")){
                printBuilder.addText((byte) 15, "\nA/C Balance : "+utils.formatTwoDecimals(accountBal));
            }else{
                if(utils.formatTwoDecimals(accountBal).equalsIgnoreCase("0.00")) {
                    printBuilder.addText((byte) 15, "\nA/C Balance : -");
                }else{
                    printBuilder.addText((byte) 15, "\nA/C Balance : "+utils.formatTwoDecimals(accountBal));
                }
            }
            printBuilder.addText((byte) 15, "\nResponse Code : "+responseCode);
            printBuilder.addText((byte) 15, "\nTransaction Amount : "+amount);
            printBuilder.addText((byte) 15, "\nTransaction Status : "+status);
            printBuilder.addText((byte) 15, "\nUIDAI Auth. Code : ");
            printBuilder.addText((byte) 15, "\n"+uidaiAuthCode);
            printBuilder.addText((byte) 15, "\nAadhaar No : "+aadhaarNo);
            printBuilder.addText((byte) 15, "\nSTAN : "+stan);
            printBuilder.addText((byte) 15, "\nBC Location : "+bcLocation);
            printBuilder.addText((byte) 15, "\nmATM Req ID : "+matmReqId);
            printBuilder.addText((byte) 15, "\nBC Name : ");
            // Same 42-character wrapping as the response message, applied to the BC name.
            for(int i = 0; i <= bcName.length()/42; i++) {
                int start = i * 42;
                int end = (i + 1) * 42;
                end = end > bcName.length() ? bcName.length() : end;
                if(i==0){
                    printBuilder.addText((byte) 15, "\n"+bcName.substring(start, end));
                }else{
                    printBuilder.addText((byte) 15, "\n"+bcName.substring(start, end));
                }
            }
            printBuilder.addText((byte) 15, "\nRRN : "+rrn);
            printBuilder.addText((byte) 15, "\nTerminal ID : "+terminalId);
            printBuilder.addText((byte) 15, "\nDate & Time : "+utils.convertDateFormat(trnDate));
            printBuilder.addText((byte) 15, "\nAgent Id : "+agentId);
            printBuilder.addText((byte) 15, "\nFirmName : ");
            // The firm name comes from utils rather than the server reply and is wrapped the same
            // way.
            String firmName = utils.getFirmName(this);
            for(int i = 0; i <= firmName.length()/42; i++) {
                int start = i * 42;
                int end = (i + 1) * 42;
                end = end > firmName.length() ? firmName.length() : end;
                if(i==0){
                    printBuilder.addText((byte) 15, "\n"+firmName.substring(start, end));
                }else{
                    printBuilder.addText((byte) 15, "\n"+firmName.substring(start, end));
                }
            }
            // build returns null on failure; getErrorCode then gives the reason, which
            // getPrintErrorMessage turns into text.
            printerText = printBuilder.build("abc", encryptionKey, encryptionIv);
            if (printerText == null) {
                Toast.makeText(this, getPrintErrorMessage(printBuilder.getErrorCode()), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The payload goes in the PrinterText extra of a POSTAUTH intent.
                    // queryIntentActivities checks that some installed app answers it, since
                    // startActivityForResult would otherwise throw ActivityNotFoundException.
                    Intent intent = new Intent("in.gov.uidai.rdservice.POSTAUTH");
                    intent.putExtra("PrinterText", printerText);
                    PackageManager packageManager = getPackageManager();
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    boolean isIntentSafe = activities.size() > 0;
                    if (!isIntentSafe) {
                        Toast.makeText(getApplicationContext(), "No RD Service Available", Toast.LENGTH_SHORT).show();
                    } else {
                        // Request code 2 routes the RD service reply to the case 2 branch of
                        // onActivityResult.
                        startActivityForResult(intent, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps PrintDataBuilder error codes to text. Any code not listed, 0 included, falls to
     * Character Not Supported.
     */
    private String getPrintErrorMessage(int errorCode) {
        String message = "";
        switch (errorCode) {
            case -1:
                message = "FAIL";
                break;
            case -8:
                message = "NO DATA";
                break;
            case -9:
                message = "BMP File Not Found";
                break;
            case -10:
                message = "Passed invalid parameter";
                break;
            case -12:
                message = "Font Orientation Mismatch";
                break;
            case -13:
                message = "Data Limit Exceeded";
                break;
            default:
                message = "Character Not Supported";
                break;
        }
        return message;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 comes back from the permission flow and makes the helper check again. Code 2 is
        // the RD service print reply, read only when the result is RESULT_OK.
        switch (requestCode) {
            case 11:
                permissionHelper.recheckPermissions();
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    try {
                        // An absent PostAuth extra gives null, and nothing is checked. The try
                        // block logs any exception, including one from a null data intent.
                        postAuthData = data.getStringExtra("PostAuth");
                        if (postAuthData != null) {
                            utils.checkPostAuthReply(postAuthData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void loadPreferencesAndArgs() {
        // Reads the device flags from default shared preferences; a missing key counts as false.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        secugenEnabled = prefs.getBoolean("prefSecugen", false);
        precisionEnabled = prefs.getBoolean("prefPrecision", false);
        evoluteEnabled = prefs.getBoolean("prefEvolute", false);
        mantraEnabled = prefs.getBoolean("prefMantra",false);
        morphoEnabled = prefs.getBoolean("prefMorpho", false);
        // The first enabled flag wins: with both Secugen and Mantra on, deviceType is 1.
        if (secugenEnabled) {
            deviceType = 1;
        } else if (precisionEnabled) {
            deviceType = 2;
        }else if (evoluteEnabled) {
            deviceType = 3;
        }else if (mantraEnabled) {
            deviceType = 4;
        }else if (morphoEnabled){
            deviceType = 6;
        }

        // Extras are cast to String, and an absent key leaves null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            trnNo = (String) bundle.get("TrnNo");
            custMobileNo = (String) bundle.get("CustMobileNo");
            serviceType = (String) bundle.get("ServiceType");
        }
        // Both values are sent in the request. If either is missing, a finish dialog is shown
        // instead of fetching.
        if (trnNo != null && custMobileNo != null) {
            fetchReceiptDetails();
        } else {
            utils.showFinishDialog("Something went wrong! Try after sometime.", this);
        }
    }
    /*
     * Initialise Views
     * */
    private void initViews() {

        // utils is created first because the provider check at the end of this method needs it.
        utils = new AadhaarAppUtils();

        saveButton = (ImageButton) findViewById(R.id.ibSave);
        shareButton = (ImageButton) findViewById(R.id.ibShare);
        printButton = (ImageButton) findViewById(R.id.ibPrint);

        receiptLayout = (LinearLayout) findViewById(R.id.ReceiptLayout);
        bottomMenuLayout = (LinearLayout) findViewById(R.id.linear_bottomMenu);
        terminalIdLayout = (LinearLayout) findViewById(R.id.llTerminalId);
        matmReqIdLayout = (LinearLayout) findViewById(R.id.llmATM_ReqId);
        uidaiAuthLayout = (LinearLayout) findViewById(R.id.llUIDAIAuthCode);
        accountBalLayout = (LinearLayout) findViewById(R.id.llAccBal);
        responseCodeLayout = (LinearLayout) findViewById(R.id.llResponseCode);
        responseMessageLayout = (LinearLayout) findViewById(R.id.llResponseMessage);
        scrollView = (ScrollView) findViewById(R.id.svMain);

        aadhaarNoView = (TextView) findViewById(R.id.tvUserAdharNo);
        trnDateView = (TextView) findViewById(R.id.tvTrnDate);
        amountView = (TextView) findViewById(R.id.tvUserAmount);
        accountBalView = (TextView) findViewById(R.id.tvAccBal);
        statusView = (TextView) findViewById(R.id.tvTrnStatus);
        stanView = (TextView) findViewById(R.id.tvSTAN);
        rrnView = (TextView) findViewById(R.id.tvRRN);
        bcNameView = (TextView) findViewById(R.id.tvBCName);
        bcLocationView = (TextView) findViewById(R.id.tvBCLocation);
        agentIdView = (TextView) findViewById(R.id.tvAgentId);
        terminalIdView = (TextView) findViewById(R.id.tvTerminalId);
        uidaiAuthCodeView = (TextView) findViewById(R.id.tvUIDAIAuthCode);
        matmReqIdView = (TextView) findViewById(R.id.tvmATM_ReqId1);
        responseMessageView = (TextView) findViewById(R.id.tvResponseMessage1);
        responseCodeView = (TextView) findViewById(R.id.tvResponseCode1);

        // Provider type 4 hides the bottom save/share/print bar. It also hides the terminal, mATM
        // request, UIDAI auth, balance, response code and response message rows.
        if(utils.getProviderType(this).equals("4")){
            bottomMenuLayout.setVisibility(View.GONE);
            terminalIdLayout.setVisibility(View.GONE);
            matmReqIdLayout.setVisibility(View.GONE);
            uidaiAuthLayout.setVisibility(View.GONE);
            accountBalLayout.setVisibility(View.GONE);
            responseCodeLayout.setVisibility(View.GONE);
            responseMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // action_home sends the user home through utils; other items get the default handling.
        if (id == R.id.action_home) {
            utils.goToHome(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds an HTML copy of the receipt from the string fields and loads it into a new WebView.
     * Printing starts only in onPageFinished, so the print adapter is created from the rendered
     * page.
     */
    public void printContent(View view) {
        String firmName = utils.getFirmName(this);
        String serviceTypeStr = "";
        // Provider type 3 selects the AEPS headings and the second bank logo. Other providers use
        // the generic headings and the first logo.
        Boolean isYesBank = utils.getProviderType(this).equals("3");
        // Service type codes pair up for headings: 3 or 10, 2 or 11, and 1 or 9 each share one
        // heading chosen by provider. Code 4 always gets the merchant heading, and any other code
        // leaves the heading empty.
        if (serviceType.equals("3") || serviceType.equals("10")) {
            if(isYesBank) {
                serviceTypeStr = "Customer Copy - AEPS Cash Withdraw";
            }else{
                serviceTypeStr = "Customer Copy - Aadhaar Merchant Service";
            }
        } else if (serviceType.equals("2") || serviceType.equals("11")) {
            if(isYesBank) {
                serviceTypeStr = "Customer Copy - AEPS Cash Deposit";
            }else{
                serviceTypeStr = "Customer Copy - Aadhaar Payment Service";
            }
        } else if (serviceType.equals("1") || serviceType.equals("9")) {
            if(isYesBank) {
                serviceTypeStr = "Customer Copy - AEPS Balance Inquiry";
            }else{
                serviceTypeStr = "Customer Copy - Inquiry";
            }
        } else if (serviceType.equals("4")) {
            serviceTypeStr = "Customer Copy - Aadhaar Merchant Service";
        }
        String date = "Date & Time : " + trnDate;
        String tId = "Terminal ID : " + terminalId;
        String aId = "Agent Id : " + agentId;
        String bcName = "BC Name : " + this.bcName;
        String bcLoc = "BC Location : " + bcLocation;
        String adhaarNo = "Aadhaar No : " + aadhaarNo;
        String rrn1 = "RRN : " + rrn;
        String stan1 = "STAN : " + stan;
        String matmId = "mATM Req ID : " + matmReqId;
        String auth = "UIDAI Auth. Code : " + uidaiAuthCode;
        String trnsStatus = "Transaction Status : " + status;
        String trnsAmount = "Transaction Amount : " + amount;
        // Same balance rule as the RD printout, but the test is on accountBal itself, which the
        // handler already ran through formatTwoDecimals. A 0.00 balance on a non-00 response shows
        // a dash.
        if(responseCode.equalsIgnoreCase("00")){
            accountBalText = "A/C Balance : " + utils.formatTwoDecimals(accountBal);
        }else{
            if(accountBal.equalsIgnoreCase("0.00")) {
                accountBalText = "A/C Balance : " + "- ";
            }else{
                accountBalText = "A/C Balance : " + utils.formatTwoDecimals(accountBal);
            }
        }
        String accountBalStr = accountBalText;
        String responseCd = "Response Code : " + responseCode;
        String responseMsg = "Response Message : " + responseMessage;
        // A new WebView is made for each call. The listener clears the field after printing, so
        // the field is non-null only while a page is loading or printing.
        webView = new WebView(this);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Returning false keeps any link navigation inside this WebView.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after the HTML finishes loading, which is when its content is handed to
                    // the print framework.
                    printWebView(view);
                    webView = null;
                }
            });
        String logoPath = utils.getReceiptLogoPath(this);
        String logoPathStr = logoPath;
        // A null or empty logo path falls back to the launcher icon in app resources, reached
        // through the android_res file URL.
        if(logoPath==null||logoPath.equals("")) {
            logoPathStr = "file:///android_res/mipmap/ic_launcher.png";
        }
        // Bank logos are read from app assets through the android_asset file URL.
        String bankLogo = "icici_logo.png";
        if(isYesBank){
            bankLogo = "yesbank_logo.png";
        }
        // Field values are concatenated into the markup as they are. The fixed 800px tables and
        // 15px paragraphs set the printed layout.
        String receiptHtml = "<html><body style=\"border:3px; border-style:solid; border-color:#000000; padding: 5em;\">" +
                "<img src=" + logoPathStr + " height=100 width=200  hspace=100/>"+
             "<img src=file:///android_asset/"+bankLogo+" height=100 width=200" + "/>" +
                 "</br>"+
                "</br>"+
                "<table  width=800px >" +
                "<th style=margin-top: 5px;>" +  "<b style=font-size:20px;>"+firmName+"</br>" +"</th>" +
                "</table>" +
                "<hr width=100% color=blue>" +"</br>" +
            "<table  width=800px >" +
                "<th style=margin-top: 5px;>" +"<b style=font-size:20px;>"+serviceTypeStr+"</b>"+ "<?br>"+"</th>" +
                    "</table>" +
                "<p style=font-size:15px;>"+date+"</p>"
                + "<p style=font-size:15px;>"+tId+"</p>"
                + "<p style=font-size:15px;>"+aId+"</p>"
                + "<p style=font-size:15px;>"+bcName+"</p>"
                + "<p style=font-size:15px;>"+bcLoc+"</p>"
                + "<p style=font-size:15px;>"+adhaarNo+"</p>"
                + "<p style=font-size:15px;>"+rrn1+"</p>"
                + "<p style=font-size:15px;>"+stan1+"</p>"
                + "<p style=font-size:15px;>"+matmId+"</p>"
                + "<p style=font-size:15px;>"+auth+"</p>"
                + "<p style=font-size:15px;>"+trnsStatus+"</p>"
                + "<p style=font-size:15px;>"+trnsAmount+"</p>"
                + "<p style=font-size:15px;>"+accountBalStr+"</p>"
                + "<p style=font-size:15px;>"+responseCd+"</p>"
                + "<p style=font-size:15px;>"+responseMsg+"</p>"
                + "<h3><i>"+"Note : Pls do not pay any charges/fee for this txn"+"</i></h3>"
                + "</body></html>";

            // Loading is asynchronous: this method returns before the page renders, and printing
            // happens later from onPageFinished.
            webView.loadDataWithBaseURL(null, receiptHtml, "text/HTML", "UTF-8", null);
    }

    @SuppressLint("NewApi")
    private void printWebView(WebView webView) {

        // The print framework used below needs API 19 (KitKat); older devices get a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {

                PrintManager printManager = (PrintManager) this
                        .getSystemService(Context.PRINT_SERVICE);

                PrintDocumentAdapter printAdapter = webView
                        .createPrintDocumentAdapter();

                // The job name is the app name plus Document. Default PrintAttributes leave page
                // size and colour to the system print dialog.
                String jobName = getString(R.string.app_name) + " Document";

                printManager.print(
                        jobName,
                        printAdapter,
                        new PrintAttributes.Builder()
                                .build());

            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Your Device does not have a Printer Functionality", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    public void saveReceiptToGallery() {
        // Writing under the public Pictures directory needs mounted external storage; otherwise
        // only a toast is shown.
        Boolean isSDCardAvailable=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(isSDCardAvailable) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "receipts");
            dir.mkdirs();
            // The file name uses the STAN, so saving the same receipt again deletes the earlier
            // file and writes it anew.
            String fileName = "Receipt_" + stan + ".png";
            File myImage = new File(dir, fileName);

            if (myImage.exists()) {
                myImage.delete();
            }
            FileOutputStream out = null;

            try {
                // A white background is set before capture so the PNG is not transparent behind
                // the text, and it is cleared after a successful write. If an exception is thrown,
                // the white background stays.
                receiptLayout.setBackgroundColor(getResources().getColor(R.color.white));
                Bitmap mSaveBitmap = captureViewBitmap(receiptLayout);
                out = new FileOutputStream(myImage);
                // PNG compression is lossless, so the quality value 90 does not change the output.
                mSaveBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

                // Records the written file's location, built from the same folder and name used
                // above.
                savedImagePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)+ "/receipts/" + "Receipt_" + stan + ".png";
                savedImageName = "Receipt_" + stan + ".png";
                receiptLayout.setBackground(null);
                Toast.makeText(this, "Receipt Saved!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Receipt could not be saved.", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Applcaition Requires SDCard.", Toast.LENGTH_SHORT).show();
        }

    }

    private Bitmap captureViewBitmap(View view) {
        // Draws the view at its current laid-out size onto an ARGB_8888 bitmap. A view with zero
        // width or height makes createBitmap throw, which the callers' catch blocks handle.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    @SuppressLint("NewApi")
    public void shareReceipt() {
        // Same capture as saveReceiptToGallery, but written to a separate sharereceipts folder, so
        // sharing does not replace the file saved in receipts.
        Boolean isSDCardAvailable=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(isSDCardAvailable) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "sharereceipts");
            dir.mkdirs();
            String fileName = "Receipt_" + stan + ".png";
            File myImage = new File(dir, fileName);

            if (myImage.exists()) {
                myImage.delete();
            }
            FileOutputStream out = null;

            try {
                receiptLayout.setBackgroundColor(getResources().getColor(R.color.white));
                Bitmap mSaveBitmap = captureViewBitmap(receiptLayout);
                out = new FileOutputStream(myImage);
                mSaveBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

                // The PNG is shared as a file Uri in EXTRA_STREAM, with the caption in EXTRA_TEXT,
                // through a chooser.
                Uri uri = Uri.fromFile(myImage);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Transaction Receipt");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType("image/*");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sendIntent,"share via"));
                // The background is reset after the chooser opens, since the bitmap was already
                // taken.
                receiptLayout.setBackground(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, "Applcaition Requires SDCard.", Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchReceiptDetails() {

        // Without a network connection, a status dialog is shown and no thread starts.
        if(utils.isNetworkAvailable(this)) {

            try {
                workerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // what 1 asks the main thread to show the progress dialog, so the dialog
                        // is never touched from this worker thread.
                        message = new Message();
                        message.what = 1;
                        messageHandler.sendMessage(message);

                        // The request below sends mobileNo, pin, trnNo, providerType, custMobileNo
                        // and androidId, with empty strings in the other two slots.
                        String[] mobileAndPin = utils.getMobileAndPin(Activity_TransactionReceiptDetails.this);
                        String mobileNo = mobileAndPin[0];
                        String pin = mobileAndPin[1];
                        String androidId = utils.getAndroidId(Activity_TransactionReceiptDetails.this);
                        String macId = DeviceUtils.getMacId(Activity_TransactionReceiptDetails.this);
                        String deviceSerial = utils.getDeviceSerialsJoined(Activity_TransactionReceiptDetails.this);
                        String providerType = utils.getProviderType(Activity_TransactionReceiptDetails.this);
                        String newFk =    utils.getNewFreshnessKey(Activity_TransactionReceiptDetails.this);
                            // For provider types containing 3 or 4, the AW, AB and AD markers are
                            // removed from trnNo before sending; for example, AW12345 becomes
                            // 12345. The field itself is changed, so a second fetch sends the
                            // stripped value.
                            if(utils.getProviderType(Activity_TransactionReceiptDetails.this).contains("3")||utils.getProviderType(Activity_TransactionReceiptDetails.this).contains("4")) {
                                trnNo=trnNo.contains("AW")?trnNo.replace("AW",""):trnNo;
                                trnNo=trnNo.contains("AB")?trnNo.replace("AB",""):trnNo;
                                trnNo=trnNo.contains("AD")?trnNo.replace("AD",""):trnNo;
                            }

                            // Blocking network call. Its result is published through
                            // receiptResponse and read by the handler only after the what 2
                            // message below.
                            receiptResponse = ApiService.getTransactionReceipt(
                                mobileNo,
                                pin,
                                trnNo,
                                "",
                                providerType,
                                custMobileNo,
                                "", androidId);

                        // what 2 tells the handler the call has finished, whatever the result.
                        message = new Message();
                        message.what = 2;
                        messageHandler.sendMessage(message);
                    }
                });
                workerThread.start();
            } catch (Exception e) {
            }
        }else{
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", this);
        }
    }

    /* Handler for progress dialog and receipt response. */
    private Handler messageHandler = new Handler() {

        // Runs on the main thread, because the Handler was created as the activity was constructed
        // there. fetchReceiptDetails sends only what 1 and what 2.
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

                /* Start progress Dialog */
            if (msg.what == 1) {

                progressDialog = utils.createProgressDialog("Wait",
                        "Processing your request...", Activity_TransactionReceiptDetails.this);
                progressDialog.show();

            }
            if (msg.what == 2) {

                // Checked so that a dialog that was never created or is already closed is left
                // alone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null reply is reported as a slow or broken connection.
                if(receiptResponse!=null) {
                    // The reply is accepted only if its old freshness key equals the new key
                    // stored from the previous exchange. Both keys are then saved, so the next
                    // reply is matched against this reply's new key. A mismatch shows the
                    // authentication failure dialog.
                    String oldKey = receiptResponse.getReceiptDetailResponseSubBean().
                            getOldFreshnessKey();
                    String newKey = receiptResponse.getReceiptDetailResponseSubBean().
                            getNewFreshnessKey();

                        String storedNewKey = utils.getNewFreshnessKey(Activity_TransactionReceiptDetails.this);
                        if (storedNewKey.equalsIgnoreCase(oldKey)) {
                            utils.saveFreshnessKeys(Activity_TransactionReceiptDetails.this, oldKey, newKey);
                            // STCODE chooses the outcome: 0 fills the receipt, 1 and unknown codes
                            // show the server message, -2 means an expired session, and 77 shows a
                            // server-down dialog.
                            int statusCode = Integer.parseInt(receiptResponse.getReceiptDetailResponseSubBean().getSTCODE());
                            String statusMsg = receiptResponse.getReceiptDetailResponseSubBean().getSTMSG();
                            if (statusCode == 0) {

                                // The scroll view is made visible only on success.
                                scrollView.setVisibility(View.VISIBLE);

                                // Values are stored in the fields before the views are set, so
                                // save, share and print all use these values.
                                trnDate = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getTrnDate());
                                terminalId = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getTerminalID());
                                agentId = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getAgentID());
                                bcName = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getBCName());
                                bcLocation = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getBCLocation());
                                aadhaarNo = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getAadharNo());
                                rrn = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getRRNNo());
                                stan = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getSTAN());
                                matmReqId = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getMATMReqID());
                                uidaiAuthCode = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getUIDAIAuthCode());
                                status = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getStatus());
                                amount = utils.formatTwoDecimals(receiptResponse.getReceiptDetailResponseSubBean().getAmount());
                                accountBal = utils.formatTwoDecimals(receiptResponse.getReceiptDetailResponseSubBean().getAccountBal());
                                responseCode = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getResponseCode());
                                responseMessage = utils.dashIfEmpty(receiptResponse.getReceiptDetailResponseSubBean().getResponseMessage());

                                // Only the displayed date goes through convertDateFormat. trnDate
                                // keeps the server's form, so the HTML page prints it unconverted
                                // while the RD printout converts it.
                                trnDateView.setText(utils.convertDateFormat(trnDate));
                                terminalIdView.setText(terminalId);
                                agentIdView.setText(agentId);
                                bcNameView.setText(bcName);
                                bcLocationView.setText(bcLocation);
                                aadhaarNoView.setText(aadhaarNo);
                                stanView.setText(stan);
                                rrnView.setText(rrn);
                                uidaiAuthCodeView.setText(uidaiAuthCode);
                                matmReqIdView.setText(matmReqId);
                                statusView.setText(status);
                                // amount and accountBal were already formatted above and go
                                // through formatTwoDecimals again for display.
                                amountView.setText(utils.formatTwoDecimals(amount));
                                accountBalView.setText(utils.formatTwoDecimals(accountBal));
                                responseCodeView.setText(responseCode);
                                responseMessageView.setText(responseMessage);
                            } else if (statusCode == 1) {
                                utils.showStatusDialog(statusMsg, Activity_TransactionReceiptDetails.this);
                            } else if (statusCode == -2) {
                                utils.showDeleteAndLoginDialog("Session Expired", "", statusMsg, Activity_TransactionReceiptDetails.this, R.drawable.session_expired_icon);
                            } else if (statusCode == 77) {
                                utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", Activity_TransactionReceiptDetails.this);
                            } else {
                                utils.showStatusDialog(statusMsg, Activity_TransactionReceiptDetails.this);
                            }
                        } else {
                            utils.showDeleteAndLoginDialog("Error","","Authnetication Failed!!!", Activity_TransactionReceiptDetails.this, R.drawable.access_denied_icon);

                        }
                    } else {
                        utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_TransactionReceiptDetails.this);
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets PermissionHelper write its state into the bundle that onCreate hands back to it.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All permission results are forwarded to the helper; this class does not inspect them
        // itself.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
