package com.online.aadhaarapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Home's "Ministatement" item. The tree gives this screen only its name and its menu label: it is
 * started with no extras and no ApiService call or server method names a statement, so it shows
 * its title and nothing more.
 */
public class Activity_MiniStatement extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Ministatement);
    }
}
