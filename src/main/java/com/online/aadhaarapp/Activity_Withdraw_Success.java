/*
 * Fills the cash withdrawal or deposit receipt from extras when either marker is present, and pops
 * a dialog with the bank's message. The values are kept in fields so that printReceipt and
 * shareReceipt, run later from the two buttons, use the same text as the screen. Printing lays the
 * values out as an HTML page in an off-screen WebView and passes it to PrintManager once loaded.
 * Sharing draws the receipt layout into a PNG under Pictures/sharereceipts and opens a share
 * chooser. The back key and the home menu item go to home.
 */
package com.online.aadhaarapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The receipt of a cash withdrawal (from Activity_Withdraw_Confirm_Transaction, marker
 * FromWithdrawConfirm, ServiceType 3) or a cash deposit (from Activity_Deposit_Confirm_Transaction,
 * marker FromDepositConfirm, ServiceType 2): the bank's answer, which can be printed and shared as
 * an image. The twin of Activity_BalInquiry_Success.
 */
public class Activity_Withdraw_Success extends AppCompatActivity {

    private AadhaarAppUtils utils;
    private LinearLayout receiptLayout;
    private WebView printWebView;
    /**
     * Every value defaults to "", so printing or sharing without a marker still works, with blank
     * values.
     */
    private String trnId = "", trnDate = "", amount = "", maskedAadhaar = "", bankName = "", balance = "", status = "",
            bcName = "", bcLocation = "", stan = "", rrn = "", authCode = "", agentId = "", terminalId = "",
            matmReqId = "", responseCode = "", responseMessage = "", serviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        utils = new AadhaarAppUtils();
        receiptLayout = (LinearLayout) findViewById(R.id.ReceiptLayout);

        Bundle extras = getIntent().getExtras();
        if (extras != null && (extras.containsKey("FromWithdrawConfirm") || extras.containsKey("FromDepositConfirm"))) {
            // Provider type "3" selects the _yes_bank variants of the title strings.
            boolean yesBank = utils.getProviderType(this).equals("3");
            int serviceType = extras.getInt("ServiceType");
            // Only ServiceType 2 gets the deposit title. Any other value, including the 0 that
            // getInt returns when the extra is missing, gets the withdraw title.
            serviceName = getString(serviceType == 2 ? (yesBank ? R.string.deposit_money_yes_bank : R.string.deposit_money)
                    : (yesBank ? R.string.withdraw_money_yes_bank : R.string.withdraw_money));
            maskedAadhaar = utils.dashIfEmpty(extras.getString("UserMaskedAdhaarNo"));
            amount = utils.dashIfEmpty(extras.getString("UserAmount"));
            bankName = utils.dashIfEmpty(extras.getString("SelectedBankName"));
            trnDate = utils.dashIfEmpty(extras.getString("TrnDate"));
            trnId = utils.dashIfEmpty(extras.getString("TrnId"));
            responseCode = utils.dashIfEmpty(extras.getString("ResponseCode"));
            responseMessage = utils.dashIfEmpty(extras.getString("ResponseMessage"));
            stan = utils.dashIfEmpty(extras.getString("KEY_STAN"));
            rrn = utils.dashIfEmpty(extras.getString("KEY_RRN"));
            authCode = utils.dashIfEmpty(extras.getString("KEY_UIDAIAUTHCODE"));
            matmReqId = utils.dashIfEmpty(extras.getString("KEY_MATMREQID"));
            bcName = utils.dashIfEmpty(extras.getString("KEY_BCName"));
            bcLocation = utils.dashIfEmpty(extras.getString("KEY_BCLocation"));
            agentId = utils.dashIfEmpty(extras.getString("KEY_AgentID"));
            terminalId = utils.dashIfEmpty(extras.getString("KEY_TerminalID"));
            // As on the inquiry receipt: a declined transaction shows no zero balance.
            String accBalance = utils.formatTwoDecimals(extras.getString("KEY_ACC_BALANCE"));
            // A successful ("00") transaction shows its balance even when it is 0.00. A declined
            // one with a nonzero balance still shows that balance.
            balance = responseCode.equalsIgnoreCase("00") || !accBalance.equals("0.00") ? accBalance : "-";
            // Only "00", in any case, counts as Success. Any other code, including a missing one,
            // shows Decline.
            status = responseCode.equalsIgnoreCase("00") ? "Success" : "Decline";

            show(R.id.tvServiceType, serviceName);
            show(R.id.tvUserAdharNo, maskedAadhaar);
            show(R.id.tvTrnDate, utils.convertDateFormat(trnDate));
            show(R.id.tvTrnId, trnId);
            show(R.id.tvBankName, bankName);
            show(R.id.tvUserAmount, amount);
            show(R.id.tvAccBal, balance);
            show(R.id.tvTrnStatus, status);
            show(R.id.tvBcName, bcName);
            show(R.id.tvBcLocation, bcLocation);
            show(R.id.tvStan, stan);
            show(R.id.tvRrn, rrn);
            show(R.id.tvUidaiAuthCode, authCode);
            show(R.id.tvAgentId, agentId);
            show(R.id.tvTerminalId, terminalId);
            show(R.id.tvmATM_ReqId1, matmReqId);
            show(R.id.tvResponseCode1, responseCode);
            show(R.id.tvResponseMessage1, responseMessage);
            show(R.id.tvMessage, responseMessage);
            // The dialog title follows the status just derived.
            utils.showMessageDialog(status.equals("Success") ? "Success" : "Failure", responseMessage, this);
        }

        // Both buttons are wired even without extras, and then act on the empty field values.
        findViewById(R.id.ibShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReceipt();
            }
        });
        findViewById(R.id.ibPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printReceipt();
            }
        });
    }

    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** Lays the receipt out as a page and hands it to the system's print service once loaded. */
    private void printReceipt() {
        // The order of these pairs is the printed order. The date is converted again, as it is on
        // screen.
        String[][] lines = {{"Date & Time", utils.convertDateFormat(trnDate)}, {"Terminal ID", terminalId},
                {"Agent Id", agentId}, {"BC Name", bcName}, {"BC Location", bcLocation}, {"Aadhaar No", maskedAadhaar},
                {"Bank", bankName}, {"Transaction ID", trnId}, {"RRN", rrn}, {"STAN", stan}, {"mATM Req ID", matmReqId},
                {"UIDAI Auth. Code", authCode}, {"Transaction Status", status}, {"Transaction Amount", amount},
                {"A/C Balance", balance}, {"Response Code", responseCode}, {"Response Message", responseMessage}};
        StringBuilder page = new StringBuilder("<html><body style=\"border:3px solid #000000; padding:2em;\"><h2>")
                .append(utils.getFirmName(this)).append("</h2><h3>Customer Copy - ").append(serviceName).append("</h3>");
        for (String[] line : lines) {
            page.append("<p>").append(line[0]).append(" : ").append(line[1]).append("</p>");
        }
        page.append("<h3><i>Note : Pls do not pay any charges/fee for this txn</i></h3></body></html>");

        // The WebView is never added to a layout. The print job starts only in onPageFinished,
        // because the document adapter needs the loaded page.
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // PrintManager shows the system print dialog for the page, with default
                // attributes.
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                printManager.print(getString(R.string.app_name) + " Document", view.createPrintDocumentAdapter(),
                        new PrintAttributes.Builder().build());
                // Drops the reference once the page has been handed to printing.
                printWebView = null;
            }
        });
        webView.loadDataWithBaseURL(null, page.toString(), "text/HTML", "UTF-8", null);
        // kept until the page has loaded
        printWebView = webView;
    }

    /** Saves the receipt as an image in Pictures/sharereceipts and offers it to the apps that share. */
    private void shareReceipt() {
        // Without mounted external storage only a toast appears and nothing is saved.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "Application Requires SDCard.", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sharereceipts");
        folder.mkdirs();
        // The name depends only on trnId, so sharing the same receipt again overwrites the file. A
        // missing id gives "Receipt_-.png" from the dashed value.
        File file = new File(folder, "Receipt_" + trnId + ".png");
        try {
            // A white background keeps the PNG from being transparent. Afterwards
            // setBackground(null) removes the layout's background altogether.
            receiptLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            // If the layout has not been measured, its width or height is 0 and createBitmap
            // throws. The catch below absorbs that.
            Bitmap bitmap = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            receiptLayout.draw(new Canvas(bitmap));
            receiptLayout.setBackground(null);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Transaction Receipt");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to home, so the confirmation screen is not shown again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            utils.goToHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            utils.goToHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
