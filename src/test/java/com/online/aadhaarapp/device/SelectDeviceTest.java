package com.online.aadhaarapp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import com.online.aadhaarapp.Activity_SelectDevice;
import com.online.aadhaarapp.MorphoDevice_Main_Activity;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The reader picker stores one reader flag for the transaction screens; the Bluetooth reader goes on to pairing. */
public class SelectDeviceTest extends ServerTestBase {

    @Test
    public void choosingTheBluetoothReaderStoresItsFlagAloneAndOpensPairing() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loginToHome());
        prefs.edit().putBoolean("prefMantra", true).commit();
        Activity_SelectDevice picker = Robolectric.buildActivity(Activity_SelectDevice.class).setup().get();
        assertTrue(((RadioButton) picker.findViewById(R.id.rbMantra)).isChecked());

        click(picker, R.id.rbEvolute);
        assertTrue(prefs.getBoolean("prefEvolute", false));
        for (String other : new String[]{"prefSecugen", "prefPrecision", "prefMantra", "prefStartek", "prefMorpho"}) {
            assertEquals(other, false, prefs.getBoolean(other, false));
        }
        assertEquals(MorphoDevice_Main_Activity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }
}
