package com.online.aadhaarapp;

import android.support.v7.app.AppCompatActivity;

/**
 * The cash deposit screen, opened from the bank selection with ServiceType 2; a bare screen until
 * its own step fills it. The balance inquiry screens already use its name as their presenter
 * store's tag.
 */
public class Activity_DepositMoney extends AppCompatActivity {
}
