package com.online.aadhaarapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import java.util.Locale;

/**
 * The fingerprint reader picker, opened for result (request code 4) by the transaction screens. It
 * stores the choice in the default preferences as the flags prefSecugen ... prefMorpho, exactly one
 * of them true, which those screens read again when it closes; it hands nothing back. It offers
 * the readers named in the login's DeviceTypeList (all six when none is stored). Choosing the
 * Bluetooth reader (Evolute) goes on to pair it in MorphoDevice_Main_Activity.
 */
public class Activity_SelectDevice extends AppCompatActivity {

    /** In device-type order: 1 Secugen ... 6 Morpho. The flag of each is "pref" + its name. */
    private static final String[] READERS = {"Secugen", "Precision", "Evolute", "Mantra", "Startek", "Morpho"};
    private static final int[] BUTTONS = {R.id.rbSecugen, R.id.rbPrecision, R.id.rbEvolute, R.id.rbMantra,
            R.id.rbStartek, R.id.rbMorpho};
    private static final int BLUETOOTH_READER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String allowed = new AadhaarAppUtils().getDeviceTypeList(this).toLowerCase(Locale.US);
        for (int i = 0; i < READERS.length; i++) {
            RadioButton button = (RadioButton) findViewById(BUTTONS[i]);
            button.setChecked(prefs.getBoolean("pref" + READERS[i], false));
            if (!allowed.isEmpty() && !allowed.contains("\"" + READERS[i].toLowerCase(Locale.US) + "\"")) {
                button.setVisibility(View.GONE);
            }
        }
        ((RadioGroup) findViewById(R.id.rgDevice)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < BUTTONS.length; i++) {
                    if (BUTTONS[i] == checkedId) {
                        saveReader(i);
                    }
                }
            }
        });
    }

    private void saveReader(int chosen) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        for (int i = 0; i < READERS.length; i++) {
            editor.putBoolean("pref" + READERS[i], i == chosen);
        }
        editor.commit();
        if (chosen == BLUETOOTH_READER) {
            startActivity(new Intent(this, MorphoDevice_Main_Activity.class));
        }
        finish();
    }
}
