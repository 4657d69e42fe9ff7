package com.online.aadhaarapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the home grid; a bare screen until its own step fills it.
 */
public class Activity_Reports extends AppCompatActivity {
}
