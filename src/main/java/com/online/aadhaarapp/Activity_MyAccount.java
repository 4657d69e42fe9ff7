package com.online.aadhaarapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.adapter.MyAccountAdapter;

/**
 * The account menu of the home grid ("Accounts"): one row per account screen (and the agent's
 * withdrawal to an own bank account, which nothing else opens), listed through
 * MyAccountAdapter. View Profile's Back opens this screen again, so it closes when it opens View
 * Profile.
 */
public class Activity_MyAccount extends AppCompatActivity {

    private AadhaarAppUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        utils = new AadhaarAppUtils();

        String[] names = {getString(R.string.myaccount_view_profile), getString(R.string.myaccount_own_bank),
                getString(R.string.myaccount_change_email), getString(R.string.myaccount_change_mobile),
                getString(R.string.myaccount_contact_us), getString(R.string.myaccount_withdraw_to_bank)};
        Integer[] icons = {R.drawable.ic_view_profile, R.drawable.ic_own_bank, R.drawable.ic_change_email,
                R.drawable.ic_change_mobile, R.drawable.ic_contact_us, R.drawable.ic_withdraw_to_bank};

        ListView list = (ListView) findViewById(R.id.lvMyAccount);
        list.setAdapter(new MyAccountAdapter(this, names, icons));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        intent.setClass(Activity_MyAccount.this, Activity_ViewProfile.class);
                        break;
                    case 1:
                        intent.setClass(Activity_MyAccount.this, Activity_View_Self_Bank_List.class);
                        break;
                    case 2:
                        intent.setClass(Activity_MyAccount.this, Activity_Change_Email_Address.class);
                        break;
                    case 3:
                        intent.setClass(Activity_MyAccount.this, Activity_Change_Mobile_Number.class);
                        break;
                    case 4:
                        intent.setClass(Activity_MyAccount.this, Activity_Contact_Us.class);
                        break;
                    default:
                        intent.setClass(Activity_MyAccount.this, Activity_Withdraw_To_Bank.class);
                        break;
                }
                startActivity(intent);
                if (position == 0) {
                    finish();
                }
            }
        });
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
