/*
 * Drives the reader picker two ways and checks what it leaves in the default shared preferences.
 * The first test starts from the balance inquiry form, which launches the picker for a result when
 * no reader is set yet. The picker must set one reader flag, finish, and hand back a result that
 * makes the form show the reader's name. The second test opens the picker on its own after login
 * and checks that the Bluetooth choice also starts the pairing screen.
 */
package com.online.aadhaarapp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.online.aadhaarapp.Activity_BanaceInquiry_Main;
import com.online.aadhaarapp.Activity_SelectDevice;
import com.online.aadhaarapp.MorphoDevice_Main_Activity;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The reader picker stores one reader flag for the transaction screens; the Bluetooth reader goes on to pairing. */
public class SelectDeviceTest extends ServerTestBase {

    @Test
    public void theChosenReaderIsStoredAndTheFormReadsItBack() {
        Activity_BanaceInquiry_Main form = openBank("Balance Inquiry", 0, Activity_BanaceInquiry_Main.class);
        // no reader chosen yet: the form asks for one
        ShadowActivity.IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
        // Request code 4 lets the form's result handling know the reply comes from the picker.
        // Building the picker from ask.intent gives it the same extras the form sent.
        assertEquals(4, ask.requestCode);
        Activity_SelectDevice picker = Robolectric.buildActivity(Activity_SelectDevice.class, ask.intent).setup().get();

        click(picker, R.id.rbMantra);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(picker);
        assertTrue(prefs.getBoolean("prefMantra", false));
        // Every other flag must read false, so only one reader is marked after a pick. The flag
        // name is the assertion message, so a failure names the flag that stayed set.
        for (String other : new String[]{"prefSecugen", "prefPrecision", "prefEvolute", "prefStartek", "prefMorpho"}) {
            assertEquals(other, false, prefs.getBoolean(other, false));
        }
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities by itself. Handing over the
        // picker's result code and intent here runs the form's result handling, which fills the
        // reader label.
        shadowOf(form).receiveResult(ask.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Mantra", ((TextView) form.findViewById(R.id.tvSelectDevice)).getText().toString());
    }

    @Test
    public void choosingTheBluetoothReaderOpensPairing() {
        loginToHome();
        // Built without an intent, the picker runs as if opened on its own, and pairing is checked
        // as a plain started activity.
        Activity_SelectDevice picker = Robolectric.buildActivity(Activity_SelectDevice.class).setup().get();
        click(picker, R.id.rbEvolute);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(picker).getBoolean("prefEvolute", false));
        assertEquals(MorphoDevice_Main_Activity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
