package com.online.aadhaarapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.online.aadhaarapp.Pojo.SimpleMenu;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.adapter.ServiceMenuAdapter;

import java.util.ArrayList;

/**
 * The home grid of services, each item opened by ServiceMenuAdapter by its label.
 */
public class Activity_Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Provider type "3" names the three Aadhaar services with their own labels, as the adapter matches them
        boolean isYesBank = new AadhaarAppUtils().getProviderType(this).equals("3");
        ArrayList<SimpleMenu> menus = new ArrayList<>();
        menus.add(new SimpleMenu(getString(isYesBank ? R.string.withdrawHomeYesBank : R.string.withdrawHome), R.drawable.ic_withdraw));
        menus.add(new SimpleMenu(getString(isYesBank ? R.string.depositHomeYesBank : R.string.depositHome), R.drawable.ic_deposit));
        menus.add(new SimpleMenu(getString(isYesBank ? R.string.balanceHomeYesBank : R.string.balanceHome), R.drawable.ic_balance));
        menus.add(new SimpleMenu(getString(R.string.AepsTrn), R.drawable.ic_aeps));
        menus.add(new SimpleMenu(getString(R.string.Ministatement), R.drawable.ic_mini_statement));
        menus.add(new SimpleMenu(getString(R.string.AutoNEFT), R.drawable.ic_auto_neft));
        menus.add(new SimpleMenu(getString(R.string.report), R.drawable.ic_report));
        menus.add(new SimpleMenu(getString(R.string.Accounts), R.drawable.ic_accounts));
        menus.add(new SimpleMenu(getString(R.string.order_settlement), R.drawable.ic_order_settlement));
        ((GridView) findViewById(R.id.gvServices)).setAdapter(new ServiceMenuAdapter(this, menus, 1, getString(R.string.app_name)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The AEPS SDK dashboard (request code 1) reports its outcome as its own message
        if (requestCode == 1 && data != null && data.getStringExtra("message") != null) {
            new AadhaarAppUtils().showStatusDialog(data.getStringExtra("message"), this);
        }
    }
}
