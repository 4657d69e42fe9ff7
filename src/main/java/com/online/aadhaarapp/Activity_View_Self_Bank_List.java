/*
 * Fetches the agent's saved bank accounts on a worker thread and shows them as a list, or shows
 * the reason there are none in a text view. loadBankList runs from onCreate and posts the reply
 * back to the main thread. There, showBankList checks the session key, stores the keys from the
 * reply and branches on STCODE. bankList is shared between the parse step and the click listener,
 * and the adapter is built from that same list, so a tapped position maps to the same account. The
 * back key and the home menu item both go to the home screen.
 */
package com.online.aadhaarapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.MemberBankListSAXXMLParser;
import com.online.aadhaarapp.Pojo.MemberBankListUserData;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The agent's saved bank accounts (GetMemberBankList), opened from My Account. A tap on an account
 * opens Activity_Update_Self_Bank with it as "memberBank"; Add Bank opens Activity_Add_Self_Bank.
 */
public class Activity_View_Self_Bank_List extends AppCompatActivity {

    private static final String SLOW_CONNECTION = "Your internet connection might be slow. Please connect to working internet connection.";

    private AadhaarAppUtils utils;
    private ListView bankListView;
    private TextView noRecordText;
    /**
     * Starts empty rather than null, and is replaced as a whole only when a reply has STCODE 0.
     */
    private List<MemberBankListUserData> bankList = new ArrayList<>();
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_self_bank_list);
        utils = new AadhaarAppUtils();
        bankListView = (ListView) findViewById(R.id.lvSelfBank);
        noRecordText = (TextView) findViewById(R.id.tvNoRecord);
        Button addBankButton = (Button) findViewById(R.id.btnAddBank);

        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_View_Self_Bank_List.this, Activity_Update_Self_Bank.class);
                // The whole account object travels as the extra, so the update screen needs no
                // second request.
                intent.putExtra("memberBank", bankList.get(position));
                startActivity(intent);
            }
        });
        addBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_View_Self_Bank_List.this, Activity_Add_Self_Bank.class));
            }
        });
        // The only load: coming back from the add or update screens does not reload the list,
        // because nothing here runs again unless the activity is created anew.
        loadBankList();
    }

    private void loadBankList() {
        // Without a network only the dialog appears, and the list and no-record views keep their
        // layout state.
        if (!utils.isNetworkAvailable(this)) {
            utils.showStatusDialog(SLOW_CONNECTION, this);
            return;
        }
        progressDialog = utils.createProgressDialog("Wait", "Processing your request...", this);
        progressDialog.show();
        // The login and the current freshness key are read on the main thread before the worker
        // starts. The key sent is the one the reply's OldSessionKey must echo.
        final String[] login = utils.getMobileAndPin(this);
        final String freshnessKey = utils.getNewFreshnessKey(this);
        // A main-looper Handler brings the reply back to the UI thread, because the dialog and the
        // views may only be touched there.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = ApiService.getMemberBankList(login[0], login[1], "0", freshnessKey);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showBankList(reply);
                    }
                });
            }
        }).start();
    }

    private void showBankList(String reply) {
        // Guarded in case the dialog has already been dismissed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Both null and "" count as a failed connection, shown in the empty text and in a dialog.
        if (reply == null || reply.equals("")) {
            showNoRecord(SLOW_CONNECTION);
            utils.showStatusDialog(SLOW_CONNECTION, this);
            return;
        }
        HashMap<String, String> status = utils.parseResponseMap(reply);
        // A reply whose OldSessionKey is missing or different fails here, since
        // equalsIgnoreCase(null) is false. The user is then sent to log in, and no keys are
        // stored.
        if (!utils.getNewFreshnessKey(this).equalsIgnoreCase(status.get("OldSessionKey"))) {
            utils.showLoginDialog("Error", "Authnetication Failed!!!", this);
            return;
        }
        // The keys are stored before the status code is read, so they are kept for every status,
        // including errors.
        utils.saveFreshnessKeys(this, status.get("OldSessionKey"), status.get("NewSessionKey"));
        String code = status.get("STCODE");
        // Codes are compared as strings, so a missing STCODE falls through to the last branch
        // instead of throwing.
        if ("0".equals(code)) {
            // The reply is parsed again from its UTF-8 bytes. ArrayAdapter shows each account
            // through its toString.
            bankList = MemberBankListSAXXMLParser.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)), 4);
            noRecordText.setVisibility(View.GONE);
            bankListView.setVisibility(View.VISIBLE);
            bankListView.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_layout, bankList));
        } else if ("-2".equals(code)) {
            showNoRecord(status.get("STMSG"));
            utils.showLoginDialog("Session Expired", status.get("STMSG"), this);
        } else if ("77".equals(code)) {
            // Server busy (77) shows a fixed message in the empty text only, without a dialog.
            showNoRecord("The server is temporarily unable to process your request. Try again later.");
        } else {
            showNoRecord(status.get("STMSG"));
        }
    }

    /**
     * Shows the message in the empty text and hides the list.
     */
    private void showNoRecord(String message) {
        noRecordText.setText(message);
        noRecordText.setVisibility(View.VISIBLE);
        bankListView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to home, not to the previous screen.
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
