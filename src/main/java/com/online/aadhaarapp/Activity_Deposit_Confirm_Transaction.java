package com.online.aadhaarapp;

import android.support.v7.app.AppCompatActivity;

/**
 * The cash deposit's confirm screen, opened by the fingerprint capture (Activity_Biometric_Main)
 * for ServiceType 2 with the marker FromDepositBioMetric; a bare screen until its own step fills it.
 */
public class Activity_Deposit_Confirm_Transaction extends AppCompatActivity {
}
