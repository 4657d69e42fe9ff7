package com.online.aadhaarapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.online.aadhaarapp.Pojo.FirebaseBankListBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.ResponseParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bank picker of the Aadhaar services, opened from the home grid with ServiceType 1 (balance
 * inquiry), 2 (deposit) or 3 (withdrawal). It lists the banks that offer the service, from the
 * server's GetAllBank list (kept in AadhaarNewFiles/BaseBankList.json, which the next login
 * deletes), and opens the service's screen with the bank picked: FromSelectBank, SelectedBankId
 * (the bank's IIN), SelectedBankName, SelectedBankUrl (its logo) and the service's flag
 * (IsInquiry, IsDeposit or IsWithdraw). A withdrawal opens the tab screen, or the single withdraw
 * screen when the chosen reader is the Morpho, which only the latter reads.
 */
public class Activity_Select_Bank extends AppCompatActivity {

    /** The screen and the bank flag of each service type, 1 to 3. */
    private static final Class<?>[] SERVICE_SCREENS = {null, Activity_BanaceInquiry_Main.class, Activity_DepositMoney.class, Tab_Activity_Withdraw.class};
    private static final String[] SERVICE_FLAGS = {"", "IsInquiry", "IsDeposit", "IsWithdraw"};

    private int serviceType;
    private List<FirebaseBankListBean> banks;
    private ArrayAdapter<String> rows;
    private AadhaarAppUtils utils;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        utils = new AadhaarAppUtils();
        serviceType = getIntent().getIntExtra("ServiceType", 1);
        rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.lvBanks);
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openService(banks.get(position));
            }
        });
        loadBanks();
    }

    private void loadBanks() {
        final File cache = new File(new File(Environment.getExternalStorageDirectory(), "AadhaarNewFiles"), "BaseBankList.json");
        if (cache.exists()) {
            try {
                byte[] saved = new byte[(int) cache.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(cache));
                in.readFully(saved);
                in.close();
                showBanks(new String(saved, StandardCharsets.UTF_8));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressDialog = utils.createProgressDialog("Wait", "Loading banks...", this);
        progressDialog.show();
        final String[] login = utils.getMobileAndPin(this);
        new Thread() {
            @Override
            public void run() {
                final String reply = ApiService.getAllBanks(login[0], login[1], "0");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        handleReply(reply, cache);
                    }
                });
            }
        }.start();
    }

    /**
     * The reply is the BTRESP XML with one &lt;BANK&gt; row a bank (BankID, BANKNAME, IIN, LogoUrl,
     * IsInquiry, IsWithdraw, IsDeposit); the list is kept as FirebaseBankListBean JSON.
     */
    private void handleReply(String reply, File cache) {
        if (reply == null || reply.trim().isEmpty()) {
            utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", this);
            return;
        }
        if (reply.startsWith("Error:")) {
            utils.showStatusDialog(reply, this);
            return;
        }
        HashMap<String, String> status = utils.parseResponseMap(reply);
        String oldKey = status.get("OldSessionKey");
        if (!utils.getNewFreshnessKey(this).equalsIgnoreCase(oldKey)) {
            utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", this, R.drawable.access_denied_icon);
            return;
        }
        utils.saveFreshnessKeys(this, oldKey, status.get("NewSessionKey"));
        int statusCode = Integer.parseInt(status.get("STCODE"));
        if (statusCode == 0) {
            ArrayList<FirebaseBankListBean> all = new ArrayList<FirebaseBankListBean>();
            NodeList rows = ResponseParser.parseXml(reply).getElementsByTagName("BANK");
            for (int i = 0; i < rows.getLength(); i++) {
                Element row = (Element) rows.item(i);
                FirebaseBankListBean bank = new FirebaseBankListBean();
                bank.setNo(ResponseParser.getElementValue(row, "BankID"));
                bank.setIIN(ResponseParser.getElementValue(row, "IIN"));
                bank.setName(ResponseParser.getElementValue(row, "BANKNAME"));
                bank.setLogoUrl(ResponseParser.getElementValue(row, "LogoUrl"));
                bank.setInquiry(Boolean.valueOf(ResponseParser.getElementValue(row, "IsInquiry")));
                bank.setWithdraw(Boolean.valueOf(ResponseParser.getElementValue(row, "IsWithdraw")));
                bank.setDeposit(Boolean.valueOf(ResponseParser.getElementValue(row, "IsDeposit")));
                all.add(bank);
            }
            String bankList = new Gson().toJson(all);
            try {
                cache.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(cache);
                out.write(bankList.getBytes(StandardCharsets.UTF_8));
                out.close();
            } catch (Exception e) {
                // Without the copy the list is asked for again next time.
                e.printStackTrace();
            }
            showBanks(bankList);
        } else if (statusCode == -2) {
            utils.showDeleteAndLoginDialog("Session Expired", "", status.get("STMSG"), this, R.drawable.session_expired_icon);
        } else if (statusCode == 77) {
            utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", this);
        } else {
            utils.showStatusDialog(status.get("STMSG"), this);
        }
    }

    /** Lists the banks of the JSON list whose flag for this service is set. */
    private void showBanks(String bankListJson) {
        List<FirebaseBankListBean> all = new Gson().fromJson(bankListJson, new TypeToken<List<FirebaseBankListBean>>() {
        }.getType());
        banks = new ArrayList<FirebaseBankListBean>();
        for (FirebaseBankListBean bank : all) {
            if (Boolean.TRUE.equals(serviceFlag(bank))) {
                banks.add(bank);
                rows.add(bank.getName());
            }
        }
    }

    private Boolean serviceFlag(FirebaseBankListBean bank) {
        return serviceType == 1 ? bank.isInquiry() : serviceType == 2 ? bank.isDeposit() : bank.isWithdraw();
    }

    private void openService(FirebaseBankListBean bank) {
        Intent intent = new Intent();
        // The tab screen's withdraw form reads no Morpho reader; with it the single withdraw screen opens
        boolean morpho = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefMorpho", false);
        intent.setClass(this, serviceType == 3 && morpho ? Activity_Withdraw_Money.class : SERVICE_SCREENS[serviceType]);
        intent.putExtra("FromSelectBank", "true");
        intent.putExtra("SelectedBankId", bank.getIIN());
        intent.putExtra("SelectedBankName", bank.getName());
        intent.putExtra("SelectedBankUrl", bank.getLogoUrl());
        intent.putExtra(SERVICE_FLAGS[serviceType], serviceFlag(bank).booleanValue());
        startActivity(intent);
    }
}
