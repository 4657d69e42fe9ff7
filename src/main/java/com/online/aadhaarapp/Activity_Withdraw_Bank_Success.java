/*
 * Builds the receipt of a withdrawal to the agent's bank from extras: the server's message, then
 * one inflated title and value row for each bean in the list, in list order. Nothing is filled
 * unless FromWithdrawToBank is present. The home button, the back key and the home menu item all
 * lead to home, so the user never returns to the withdrawal form.
 */
package com.online.aadhaarapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.WithdrawBankSuccessBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import java.util.ArrayList;

/**
 * Receipt of a withdrawal to the agent's own bank account. Activity_Withdraw_To_Bank and
 * WithdrawBankFragment start it with "SuccessDetailList" (the title/value rows), "ResponseMessage"
 * (the server's message) and "FromWithdrawToBank".
 */
public class Activity_Withdraw_Bank_Success extends AppCompatActivity {

    private AadhaarAppUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bank_success);
        utils = new AadhaarAppUtils();
        TextView messageText = (TextView) findViewById(R.id.tvMessage);
        LinearLayout rowsLayout = (LinearLayout) findViewById(R.id.llSuccessDetails);
        Button homeButton = (Button) findViewById(R.id.btnHome);

        Bundle extras = getIntent().getExtras();
        // Only the key's presence matters here, not its value.
        if (extras != null && extras.containsKey("FromWithdrawToBank")) {
            messageText.setText(utils.dashIfEmpty(extras.getString("ResponseMessage")));
            @SuppressWarnings("unchecked")
            ArrayList<WithdrawBankSuccessBean> rows = (ArrayList<WithdrawBankSuccessBean>) extras.getSerializable("SuccessDetailList");
            if (rows != null) {
                LayoutInflater inflater = getLayoutInflater();
                for (WithdrawBankSuccessBean row : rows) {
                    // Inflating against rowsLayout with attach set to false applies its layout
                    // params. The row is attached by the addView below.
                    View rowView = inflater.inflate(R.layout.row_withdraw_bank_success, rowsLayout, false);
                    ((TextView) rowView.findViewById(R.id.tvRowTitle)).setText(row.getTitle());
                    ((TextView) rowView.findViewById(R.id.tvRowValue)).setText(utils.dashIfEmpty(row.getDescription()));
                    rowsLayout.addView(rowView);
                }
            }
        }

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends on the home screen, like the back key and the home menu item.
                utils.goToHome(Activity_Withdraw_Bank_Success.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to home, so the transaction cannot be reopened from here.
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
