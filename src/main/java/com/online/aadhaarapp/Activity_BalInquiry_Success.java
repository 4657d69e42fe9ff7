/*
 * Shows the result of a balance inquiry as an on-screen receipt and lets the user save, share or
 * print it. onCreate binds the views, copies the transaction values passed from the confirming
 * screen into string fields, fills the receipt and shows a success or failure dialog. The same
 * fields then feed three outputs: a PNG capture of the receipt layout, an HTML page printed
 * through the Android print framework, and line-by-line text built with a printer SDK. That text
 * goes to an external activity whose reply comes back in onActivityResult. bindViews must run
 * first, because it also creates the utils helper that every later step uses.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Every display and output method reads the same instance fields, so they hold real values only
 * after onCreate has found the confirm-screen marker in the extras.
 */
public class Activity_BalInquiry_Success extends AppCompatActivity {

    /**
     * Receipt text views, all looked up in bindViews; messageText is looked up last, after the
     * favorite button is hidden.
     */
    private TextView maskedAadhaarText, dateText, bankNameText, serviceTypeText, balanceText, statusText,
            bcNameText, bcLocationText, stanText, rrnText, authCodeText,
            agentIdText, terminalIdText, reqIdText, responseMessageText, responseCodeText,messageText;


    /**
     * Receipt container that saveReceipt and shareReceipt capture as a bitmap.
     */
    private LinearLayout receiptLayout;
    private ImageButton favoriteButton, saveButton, shareButton, printButton;

    /**
     * Created in bindViews rather than here, so it is null until bindViews has run.
     */
    private AadhaarAppUtils utils;

    //permission helper
    private PermissionHelper permissionHelper;

    /**
     * These start as empty strings, so a screen opened without the expected extras can still
     * format and print without null values.
     */
    private String  aadhaarNo = "", amount = "",
            bankId = "", responseCode = "", stan = "", rrn = "", uidaiAuthCode = "",
            accountBalance = "", matmReqId = "", maskedAadhaar = "", trnStatus = "",
            responseMessage = "", bankName = "", bankUrl = "", deviceInfo = "", trnDate = "",
            trnId = "", receiptPath = "", receiptFileName = "", bcName = "",
            bcLocation = "", agentId = "", terminalId = "";

    /**
     * deviceName and macAddress go unchanged to the printer SDK build call; postAuthData holds the
     * reply returned by the print activity.
     */
    private String postAuthData = "", deviceName = "", macAddress = "";

    /**
     * serviceType 1 selects the inquiry label; deviceType 3 enables the choice between PDF and
     * device printing.
     */
    private int serviceType,deviceType;

    /**
     * Output of the printer SDK build; null means the build failed.
     */
    private String printerText="";

    private String balanceLine="";

    /**
     * Holds the WebView created by printContentRBL while its page loads; the page-finished
     * callback clears it once printing has started.
     */
    private WebView printWebView;

    //intialize
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balinquiry_success);
        //init permissionHelper
        permissionHelper = new PermissionHelper(this, savedInstanceState,
                new PermissionCallback() {
                    // Empty, so a permission grant starts no action on this screen.
                    @Override
                    public void onPermissionsGranted() {

                    }
                });

        // Must come before any utils call below, because bindViews creates utils; it also hides
        // the favorite button.
        bindViews();

        Bundle extras = getIntent().getExtras();


        if (extras != null) {
            // Without this marker the fields stay empty and the views keep their layout text, but
            // the buttons below are still wired.
            if (extras.containsKey("FromBalInquiryConfirm")) {

                // Each value read from the extras passes through dashIfEmpty before it is
                // displayed or printed.
                aadhaarNo = utils.dashIfEmpty((String) extras.get("UserAdhaarNo"));
                maskedAadhaar = utils.dashIfEmpty((String) extras.get("UserMaskedAdhaarNo"));
                amount = utils.dashIfEmpty((String) extras.get("UserAmount"));
                bankId = utils.dashIfEmpty((String) extras.get("SelectedBankId"));
                deviceInfo = utils.dashIfEmpty((String) extras.get("SecugenDeviceInfo"));
                serviceType =Integer.parseInt(utils.dashIfEmpty(String.valueOf( (Integer) extras.get("ServiceType"))));
                bankName = utils.dashIfEmpty((String) extras.get("SelectedBankName"));
                trnDate = utils.dashIfEmpty((String) extras.get("TrnDate"));
                trnId = utils.dashIfEmpty((String) extras.get("TrnId"));
                bankUrl = utils.dashIfEmpty((String) extras.get("SelectedBankUrl"));
                responseCode = utils.dashIfEmpty((String) extras.get("ResponseCode"));
                responseMessage= utils.dashIfEmpty((String) extras.get("ResponseMessage"));
                stan=utils.dashIfEmpty((String)extras.get("KEY_STAN"));
                rrn=utils.dashIfEmpty((String)extras.get("KEY_RRN"));
                uidaiAuthCode=utils.dashIfEmpty((String)extras.get("KEY_UIDAIAUTHCODE"));
                accountBalance=utils.dashIfEmpty((String)extras.get("KEY_ACC_BALANCE"));
                matmReqId=utils.dashIfEmpty((String)extras.get("KEY_MATMREQID"));
                bcName=utils.dashIfEmpty((String)extras.get("KEY_BCName"));
                bcLocation=utils.dashIfEmpty((String)extras.get("KEY_BCLocation"));
                agentId=utils.dashIfEmpty(((String)extras.get("KEY_AgentID")));
                terminalId=utils.dashIfEmpty((String)extras.get("KEY_TerminalID"));

                //get device Info
                deviceType=(int) extras.get("KEY_DEVICE_TYPE");
                // Device name and MAC address skip dashIfEmpty and reach the printer SDK as they
                // were passed.
                deviceName=(String)extras.get("DeviceName");
                macAddress=(String)extras.get("MacAddress");

                //set values
                maskedAadhaarText.setText(maskedAadhaar);
                // Only service type 1 sets this label, and provider type "3" picks the alternative
                // string resource; other types leave the layout text.
                if (serviceType == 1) {
                    serviceTypeText.setText((utils.getProviderType(this).equals("3")? R.string.balance_inquiry_yes_bank :R.string.balance_inquiry));
                }
                dateText.setText(utils.convertDateFormat(trnDate));
                bankNameText.setText(bankName);
                bcNameText.setText(bcName);
                bcLocationText.setText(bcLocation);
                agentIdText.setText(agentId);
                terminalIdText.setText(terminalId);
                stanText.setText(stan);
                rrnText.setText(rrn);
                authCodeText.setText(uidaiAuthCode);
               // A successful response always shows the formatted balance. A declined one shows a
               // dash when the formatted balance reads 0.00, so a declined inquiry with balance
               // "0" displays "-". Both print paths repeat this rule.
               if(responseCode.equalsIgnoreCase("00")){
                   balanceText.setText(utils.formatTwoDecimals(accountBalance));
               }
               else{
                  if(utils.formatTwoDecimals(accountBalance).equalsIgnoreCase("0.00")){
                      balanceText.setText("-");
                  }else{
                      balanceText.setText(utils.formatTwoDecimals(accountBalance));

                  }

               }

                reqIdText.setText(matmReqId);
                responseCodeText.setText(responseCode);
                responseMessageText.setText(responseMessage);
                // Response code 00, in any letter case, is the only success; every other value
                // shows Decline.
                if(responseCode.equalsIgnoreCase("00")){
                    statusText.setText("Success");
                }else{
                    statusText.setText("Decline");
                }
                // Cached as text so both print paths reuse the exact status shown on screen.
                trnStatus = statusText.getText().toString();
                messageText.setText(responseMessage);
                //show dialog
                if (responseCode.equalsIgnoreCase("00")) {
                    // The dialog title follows the same 00 test as the status.
                    utils.showMessageDialog("Success", responseMessage, this);
                } else {
                    utils.showMessageDialog("Failure", responseMessage, this);
                }
            }
        }
        // Save and share both capture receiptLayout, so it must be laid out with a non-zero size
        // when they are tapped.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveReceipt();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReceipt();
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only device type 3 offers the dedicated printer. Its dialog's PDF button and
                // every other device type take the HTML print path.
                if(deviceType==3){
                    final lib.dialog.alert.AlertDialogBuilder builder = new lib.dialog.alert.AlertDialogBuilder(Activity_BalInquiry_Success.this);
                    builder.setTitle("Select");
                    builder.setMessage("Select Print Option.");
                    builder.setPositiveButton("PDF", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            printContentRBL(printWebView);

                        }

                    });
                    builder.setNegativeButton("Print", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            printViaRdService();
                        }
                    });

                    builder.show();
                }else{
                    printContentRBL(printWebView);
                }


            }
        });

    }

    /**
     * Builds a plain-text receipt with the printer SDK and hands it to an external activity
     * registered for the post-auth action, expecting a reply under request code 2. Long values are
     * cut into 42-character lines: a 90-character message prints as chunks 0–42, 42–84 and 84–90.
     * The loop runs length/42 + 1 times, so an empty value prints one blank line and an
     * 84-character value ends with an empty line.
     */
    private void printViaRdService() {
        try {
            final com.printer.sdk.PrintDataBuilder printBuilder = new com.printer.sdk.PrintDataBuilder(true);
            printBuilder.initialize();

            // Every addText call passes the same byte argument and a string that starts with a
            // newline, so each call begins a new printed line.
            printBuilder.addText((byte)15,"\nNote : Pls do not pay any charges/");
            printBuilder.addText((byte)15,"\nfee for this txn");
            printBuilder.addText((byte)15,"\nResponse Message : ");
            //print response message, split into lines of maxLineLength
            int maxLineLength = 42;
            int si;
            // si is declared outside the loop so the two later wrapping loops can reuse it.
            for(si=0;si<=responseMessage.length()/maxLineLength;si++){
                int start = si*maxLineLength;
                int end = (si+1)*maxLineLength;
                if(end>responseMessage.length()){
                    end=responseMessage.length();
                }
                if (si==0){
                    printBuilder.addText((byte)15,"\n"+responseMessage.substring(start,end));
                }else{
                    printBuilder.addText((byte)15,"\n"+responseMessage.substring(start,end));
                }
            }



            //check the response code
            if(responseCode.equalsIgnoreCase("00")){
                // Same balance rule as the screen: a dash appears only for a declined inquiry
                // whose formatted balance is 0.00.
                printBuilder.addText((byte)15,"\nA/C Balance : "+utils.formatTwoDecimals(accountBalance));
            }
            else{
                if(utils.formatTwoDecimals(accountBalance).equalsIgnoreCase("0.00")){
                    printBuilder.addText((byte)15,"\nA/C Balance : -");
                }else{
                    printBuilder.addText((byte)15,"\nA/C Balance : "+utils.formatTwoDecimals(accountBalance));

                }

            }
            printBuilder.addText((byte)15,"\nResponse Code : "+responseCode);
            printBuilder.addText((byte)15,"\nTransaction Amount : "+amount);
            printBuilder.addText((byte)15,"\nTransaction Status : "+trnStatus);
            // The label and the auth code go on separate lines, unlike most fields here.
            printBuilder.addText((byte)15,"\nUIDAI Auth. Code : ");
            printBuilder.addText((byte)15,"\n"+uidaiAuthCode);
            printBuilder.addText((byte)15,"\nAadhaar No : "+maskedAadhaar);
            printBuilder.addText((byte)15,"\nSTAN : "+stan);
            printBuilder.addText((byte)15,"\nBC Location : "+bcLocation);
            printBuilder.addText((byte)15,"\nmATM Req ID : "+matmReqId);
            printBuilder.addText((byte)15,"\nBC Name : ");

            //print bc Name
            maxLineLength = 42;
            // Same 42-character wrapping as the response message, applied to the BC name.
            for(si=0;si<=bcName.length()/maxLineLength;si++){
                int start = si*maxLineLength;
                int end = (si+1)*maxLineLength;
                if(end>bcName.length()){
                    end=bcName.length();
                }
                if (si==0){
                    printBuilder.addText((byte)15,"\n"+bcName.substring(start,end));
                }else{
                    printBuilder.addText((byte)15,"\n"+bcName.substring(start,end));
                }
            }

            printBuilder.addText((byte)15,"\nRRN : "+rrn);
            printBuilder.addText((byte)15,"\nTerminal ID : "+terminalId);
            printBuilder.addText((byte)15,"\nDate & Time : "+utils.convertDateFormat(trnDate));
            printBuilder.addText((byte)15,"\nAgent Id : "+agentId);


            printBuilder.addText((byte)15,"\nFirmName : ");
            //print firm name
            String firmName = utils.getFirmName(this);
            // The firm name comes from utils at print time, not from the intent extras, and is
            // wrapped the same way.
            maxLineLength = 42;
            for(si=0;si<=firmName.length()/maxLineLength;si++){
                int start = si*maxLineLength;
                int end = (si+1)*maxLineLength;
                if(end>firmName.length()){
                    end=firmName.length();
                }
                if (si==0){
                    printBuilder.addText((byte)15,"\n"+firmName.substring(start,end));
                }else{
                    printBuilder.addText((byte)15,"\n"+firmName.substring(start,end));
                }
            }

            //generate the printer data
            String userApiKey="abc";
            // build combines the queued text with the device name and MAC address; it returns null
            // on failure and leaves the reason in getErrorCode.
            printerText = printBuilder.build(userApiKey,deviceName,macAddress);
            //check null
           if (printerText == null) {
                // printerErrorText turns the numeric SDK error code into a readable label.
                Toast.makeText(this, printerErrorText(printBuilder.getErrorCode()),
                        Toast.LENGTH_SHORT).show();
            } else {

               //open activity to send the data
               try {
                       Intent connect = new Intent("in.gov.uidai.rdservice.POSTAUTH");
                       connect.putExtra("PrinterText",printerText);

                       // Asks the package manager which installed activities accept the action
                       // before the launch.
                       List<ResolveInfo> list =
                              getPackageManager().queryIntentActivities(connect,
                                      PackageManager.MATCH_DEFAULT_ONLY);


                      // The toast only informs the user; startActivityForResult is still
                      // attempted, and any exception it raises lands in the inner catch.
                      if(list.size()<=0){
                          Toast.makeText(getApplicationContext(), "No RD Service Available", Toast.LENGTH_SHORT).show();
                      }
                       // Request code 2 routes the reply to the first case of onActivityResult.
                       startActivityForResult(connect, 2);




               } catch (Exception e) {
                   e.printStackTrace();
                   Toast.makeText(this, "Printing failed.", Toast.LENGTH_SHORT).show();
               }




           }

        } catch (Exception e) {
            // Any failure while building the text ends in the same toast as a failed launch.
            e.printStackTrace();
            Toast.makeText(this, "Printing failed.", Toast.LENGTH_SHORT).show();
        }
    }

    //print with webview
    public void printContentRBL(View v){

        // Builds an HTML receipt from the stored fields and loads it into a new WebView. Printing
        // starts only from onPageFinished, so the print adapter gets the rendered page rather than
        // an empty one.
        String firmName=utils.getFirmName(this);
        // Provider type "3" switches both this title and the bank logo file chosen below.
        String documentTitle = ((utils.getProviderType(this).equals("3"))?"Customer Copy - AEPS Balance Inquiry":"Customer Copy - Inquiry");


        //date
        String dateLine = "Date & Time : "+utils.convertDateFormat(trnDate);

        //TerminalId
        String terminalLine = "Terminal ID : "+terminalId;

        //agent id
        String agentIdLine = "Agent Id : "+agentId;

        //BCName
        String bcNameLine = "BC Name : "+bcName;

        //BCLocation
        String bcLocationLine = "BC Location : "+bcLocation;

        //Aadhaar No
        String aadhaarNoLine = "Aadhaar No : "+maskedAadhaar;

        // rrn
        String rrnLine = "RRN : "+rrn;

        //stan
        String stanLine = "STAN : "+stan;

        //reqId
        String reqIdLine = "mATM Req ID : "+matmReqId;

        //uidaiAuthCode
        String uidaiAuthCodeLine = "UIDAI Auth. Code : "+uidaiAuthCode;

        //trn Status
        String trnStatusLine = "Transaction Status : "+trnStatus;

        //trnAmount
        String trnAmountLine = "Transaction Amount : "+amount;

        //accBalanceLine

         //check the response code
        if(responseCode.equalsIgnoreCase("00")){
            // balanceLine is a field, unlike the other lines, but it follows the same 00 and 0.00
            // rule as the screen.
            balanceLine = "A/C Balance : "+utils.formatTwoDecimals(accountBalance);
        }
         else{
            if(utils.formatTwoDecimals(accountBalance).equalsIgnoreCase("0.00")){
                balanceLine = "A/C Balance : - ";
            }else{
                balanceLine = "A/C Balance : "+utils.formatTwoDecimals(accountBalance);

            }

        }

        //responseCode
        String responseCodeLine = "Response Code : "+responseCode;

        //responseMessageLine
        String responseMessageLine = "Response Message : "+responseMessage;


        //if logo is empty,set default
        //set the logo
        String logoPath = utils.getReceiptLogoPath(this);
        // A null or empty stored logo path falls back to the launcher icon, loaded from the app
        // resources through the android_res file URL.
        if(logoPath==null||logoPath.equals("")){
            logoPath = "file:///android_res/mipmap/ic_launcher.png";
        }
        // The bank logo is read from the app assets through the android_asset URL in the page.
        String bankLogoPath = "";
        if(utils.getProviderType(this).equals("3")){
            bankLogoPath = "yesbank_logo.png";
        }else{
            bankLogoPath = "icici_logo.png";
        }


        // A new WebView for each call, never attached to the layout; it only renders the page for
        // printing.
        WebView webview = new WebView(this);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after the HTML has loaded, then drops the field reference to this WebView.
                printWebPage(view);
                Activity_BalInquiry_Success.this.printWebView =null;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load any navigation itself instead of passing
                // it to another app.
                return false;
            }
        });


        // Field values are concatenated directly into the markup, one paragraph per receipt line,
        // under the firm-name and title headings.
        String document="<html><body " +
                "style=\"border:3px; border-style:solid; border-color:#000000; padding: 5em;\"><img src=" +logoPath+
                " height=100 width=200  hspace=100/>" +
                "<img src=file:///android_asset/"+bankLogoPath+" height=100 width=200/></br></br>" +
                "<table  width=800px ><th style=margin-top: 5px;><b style=font-size:20px;>"+
                firmName
                +"</br></th></table>" +
                "<hr width=100% color=blue></br>" +
                "<table  width=800px ><th style=margin-top: 5px;>" +
                "<b style=font-size:20px;>"+
                documentTitle
                +"</b><?br></th></table>" +
                "<p style=font-size:15px;>"+
                dateLine+"</p><p style=font-size:15px;>"+
                terminalLine
                +"</p><p style=font-size:15px;>"+
                agentIdLine
                +"</p><p style=font-size:15px;>"+
                bcNameLine
                +"</p><p style=font-size:15px;>"+
                bcLocationLine
                +"</p><p style=font-size:15px;>"+
                aadhaarNoLine
                +"</p><p style=font-size:15px;>"+
                rrnLine
                +"</p><p style=font-size:15px;>"+
                stanLine
                +"</p><p style=font-size:15px;>"+
                reqIdLine
                +"</p><p style=font-size:15px;>"+
                uidaiAuthCodeLine
                +"</p><p style=font-size:15px;>"+
                trnStatusLine
                +"</p><p style=font-size:15px;>"+
                trnAmountLine+"</p><p style=font-size:15px;>"+
                balanceLine+"</p><p style=font-size:15px;>"+
                responseCodeLine
                +"</p><p style=font-size:15px;>"+
                responseMessageLine
                +"</p><h3><i>"+
                "Note : Pls do not pay any charges/fee for this txn"
                +"</i></h3></body></html>";



        //load
        webview.loadDataWithBaseURL(null,document , "text/HTML", "UTF-8", null);

        //assign
        printWebView = webview;

    }

    //Print the document
    @SuppressLint("NewApi")
    private void printWebPage(WebView webView) {

        // The print framework needs API 19 (KitKat); older devices get a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                PrintManager printManager = (PrintManager) this
                        .getSystemService(Context.PRINT_SERVICE);

                // The adapter reads the WebView's current content, which is why this method runs
                // only from onPageFinished.
                PrintDocumentAdapter printAdapter = webView
                        .createPrintDocumentAdapter();

                // The print system shows this job name: the app name followed by Document.
                String jobName = getString(R.string.app_name) + " Document";

                // Default attributes leave paper size and orientation to the system print dialog.
                printManager.print(jobName, printAdapter,
                        new PrintAttributes.Builder().build());

            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this,"Your Device does not have a Printer Functionality",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the receipt as Receipt_<trnId>.png under Pictures/sharereceipts, replacing an older
     * file of that name, then opens a chooser that sends it as an image stream with a text
     * caption. The white background is set only for the capture, so transparent parts of the
     * layout come out white, and is cleared afterwards.
     */
    @SuppressLint("NewApi")
    public void shareReceipt() {

        // Runs only when external storage is mounted; otherwise it shows a toast.
        if (Boolean.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sharereceipts");
            // Creates the folder on first use and leaves an existing folder as it is.
            folder.mkdirs();

            String mfileName = "Receipt_" + trnId + ".png";
            File file = new File(folder, mfileName);

            if (file.exists())
                file.delete();
            try {
                receiptLayout.setBackgroundColor(getResources().getColor(R.color.white));
                Bitmap bitmap = captureView(receiptLayout);
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

                Uri uri = Uri.fromFile(file);

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Transaction Receipt");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                // The chooser gets a file URI for the PNG just written, together with the
                // read-grant flag.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "share via"));

                receiptLayout.setBackground(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Applcaition Requires SDCard.", Toast.LENGTH_SHORT).show();
        }


    }

    //Capture the layout as image and save to external storage
    @SuppressLint("NewApi")
    public void saveReceipt() {

        // Same capture as shareReceipt but into Pictures/receipts, and only when storage is
        // mounted. The same trnId always maps to the same file, so saving twice overwrites the
        // first image. On success it records the path and file name in receiptPath and
        // receiptFileName.
        if (Boolean.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "receipts");
            folder.mkdirs();

            String mfileName = "Receipt_" + trnId + ".png";
            File file = new File(folder, mfileName);

            if (file.exists())
                file.delete();
            try {
                receiptLayout.setBackgroundColor(getResources().getColor(R.color.white));
                Bitmap bitmap = captureView(receiptLayout);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

                //save path
                receiptPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/receipts/" + "Receipt_" + trnId + ".png";
                receiptFileName = "Receipt_" + trnId + ".png";
                receiptLayout.setBackground(null);
                Toast.makeText(this, "Receipt Saved!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Receipt could not be saved.", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Application Requires SDCard.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current width and height. A view not yet
     * laid out has zero size, and createBitmap then throws IllegalArgumentException, which the
     * callers' catch blocks handle.
     */
    private Bitmap captureView(View v) {

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        return bitmap;
    }

    /**
     * Looks up every receipt view and creates utils; onCreate needs both before it reads the
     * extras.
     */
    private void bindViews() {
        maskedAadhaarText = (TextView) findViewById(R.id.tvUserAdharNo);
        dateText = (TextView) findViewById(R.id.tvTrnDate);
        bankNameText = (TextView) findViewById(R.id.tvBankName);
        serviceTypeText = (TextView) findViewById(R.id.tvServiceType);
        balanceText = (TextView) findViewById(R.id.tvAccBal);
        statusText = (TextView) findViewById(R.id.tvTrnStatus);
        bcNameText = (TextView) findViewById(R.id.tvBcName);
        bcLocationText = (TextView) findViewById(R.id.tvBcLocation);
        stanText = (TextView) findViewById(R.id.tvStan);
        rrnText = (TextView) findViewById(R.id.tvRrn);
        authCodeText = (TextView) findViewById(R.id.tvUidaiAuthCode);
        agentIdText = (TextView) findViewById(R.id.tvAgentId);
        terminalIdText = (TextView) findViewById(R.id.tvTerminalId);
        reqIdText = (TextView) findViewById(R.id.tvmATM_ReqId1);
        responseMessageText = (TextView) findViewById(R.id.tvResponseMessage1);
        responseCodeText = (TextView) findViewById(R.id.tvResponseCode1);
        receiptLayout = (LinearLayout) findViewById(R.id.ReceiptLayout);
        favoriteButton = (ImageButton) findViewById(R.id.ibFavorite);
        saveButton = (ImageButton) findViewById(R.id.ibSave);
        shareButton = (ImageButton) findViewById(R.id.ibShare);
        printButton = (ImageButton) findViewById(R.id.ibPrint);
        utils = new AadhaarAppUtils();


        // The favorite button is never shown on this screen.
        favoriteButton.setVisibility(View.GONE);

        messageText=(TextView)findViewById(R.id.tvMessage);

    }

    /**
     * Maps the printer SDK's negative error codes to short messages; any unlisted code yields the
     * same text as -14.
     */
    private String printerErrorText(int errorCode) {
        String errorText = "";

        switch (errorCode) {

            case -1:
                errorText = "FAIL";
                break;

            case -8:
                errorText = "NO DATA";
                break;

            case -9:
                errorText = "BMP File Not Found";
                break;

            case -10:
                errorText = "Passed invalid parameter";
                break;

            case -12:
                errorText = "Font Orientation Mismatch";
                break;

            case -13:
                errorText = "Data Limit Exceeded";
                break;

            case -14:
                errorText = "Character Not Supported";
                break;

            default:
                errorText = "Character Not Supported";
                break;
        }
        return errorText;
    }

    //on activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the print activity's reply; 11 makes permissionHelper recheck its
        // permissions.
        switch (requestCode) {
            case 2:
                // A null data intent makes getStringExtra throw, which the catch absorbs.
                if (resultCode == RESULT_OK) {
                    try {
                        postAuthData = data.getStringExtra("PostAuth");
                        // Only a non-null PostAuth extra is passed to utils for checking.
                        if ( postAuthData != null) {
                            utils.checkPostAuthReply(postAuthData);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                break;
            case 11:
                permissionHelper.recheckPermissions();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first goes home through utils and then still reaches the default handling
        // through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            utils.goToHome(this);
        }
        return super.onKeyDown(keyCode, event);
    }


    //menu settings

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();


        // The home action leaves through the same utils call as the back key.
        if (id == R.id.action_home) {
            utils.goToHome(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //permissionHelper

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the helper's state across recreation; its constructor in onCreate receives
        // savedInstanceState.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Permission results go entirely to the helper; this screen does no other handling of
        // them.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
