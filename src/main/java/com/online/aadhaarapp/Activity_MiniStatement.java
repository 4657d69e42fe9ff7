package com.online.aadhaarapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Home's "Ministatement" item: started with no extras, it shows its title and nothing more.
 */
public class Activity_MiniStatement extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Ministatement);
    }
}
