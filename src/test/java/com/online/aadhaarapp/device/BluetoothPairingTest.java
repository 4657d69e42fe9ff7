/*
 * Exercises the Bluetooth reader set-up screen: scanning, choosing a bonded reader from the
 * discovery list, connecting, and the baud-rate dialog that follows. `connectReader` drives the
 * shared path up to that dialog. Each test then picks one choice from it, or checks how the screen
 * is created and destroyed. The screen's static adapter and the application's `activeDevice` are
 * the state the tests inspect, along with the name and address saved through `AadhaarAppUtils`.
 */
package com.online.aadhaarapp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.online.aadhaarapp.Act_BTDiscovery;
import com.online.aadhaarapp.AppHolder;
import com.online.aadhaarapp.MorphoDevice_Main_Activity;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Setting up the Bluetooth reader: scan, pick the paired reader, connect, then the baud-rate choice. */
public class BluetoothPairingTest extends ServerTestBase {

    private static final String MAC = "00:11:22:33:44:55";

    /** Runs the pairing screen up to the baud-rate dialog. */
    private MorphoDevice_Main_Activity connectReader() {
        // The screen keeps its adapter in a static field, and that is the adapter the tests enable
        // and read.
        BluetoothAdapter adapter = MorphoDevice_Main_Activity.bluetoothAdapter;
        shadowOf(adapter).setEnabled(true);
        MorphoDevice_Main_Activity pairing = Robolectric.buildActivity(MorphoDevice_Main_Activity.class).setup().get();
        // The reader SDK's licence file is a placeholder, so the SDK says it runs as a demo
        assertTrue(dialogText(), dialogText().contains("demo version only"));

        // The reader was paired in the phone's Bluetooth settings
        BluetoothDevice reader = adapter.getRemoteDevice(MAC);
        shadowOf(reader).setName("EVOLUTE-FP");
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        // The discovery list shows bonded devices, so this one reader is the list's first and only
        // entry.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));

        click(pairing, R.id.scanbt_but);
        // The scan request is started asynchronously after the click.
        waitFor(() -> shadowOf(pairing).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(pairing).getNextStartedActivityForResult();
        // The discovery screen is built from the request's own intent and its row 0 is tapped. Its
        // result is then handed back as if that screen had finished.
        Act_BTDiscovery discovery = Robolectric.buildActivity(Act_BTDiscovery.class, scan.intent).setup().get();
        ((ListView) discovery.findViewById(R.id.lvDevices)).performItemClick(null, 0, 0);
        shadowOf(pairing).receiveResult(scan.intent, shadowOf(discovery).getResultCode(), shadowOf(discovery).getResultIntent());
        assertTrue(screenText(pairing).contains("Bond: Bonded"));

        click(pairing, R.id.actMain_btn_conn);
        // Connecting opens the baud-rate dialog, recognised by its first radio button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.first_radio) != null);
        // Connecting also sets the application's active device to the chosen reader.
        assertEquals(MAC, ((AppHolder) pairing.getApplication()).activeDevice.getAddress());
        return pairing;
    }

    @Test
    public void pairingTheReaderStoresItsNameAndAddress() {
        MorphoDevice_Main_Activity pairing = connectReader();
        // The first radio choice closes the screen and saves the reader's name and address.
        ShadowDialog.getLatestDialog().findViewById(R.id.first_radio).performClick();
        assertTrue(pairing.isFinishing());
        AadhaarAppUtils utils = new AadhaarAppUtils();
        assertEquals("EVOLUTE-FP", utils.getDeviceName(pairing));
        assertEquals(MAC, utils.getMacAddress(pairing));
    }

    @Test
    public void leavingWithoutAScanKeepsBluetoothOn() {
        shadowOf(MorphoDevice_Main_Activity.bluetoothAdapter).setEnabled(true);
        // The activity is only set up and destroyed, with no scan, to check that destroying it
        // leaves Bluetooth enabled.
        Robolectric.buildActivity(MorphoDevice_Main_Activity.class).setup().destroy();
        assertTrue(MorphoDevice_Main_Activity.bluetoothAdapter.isEnabled());
    }

    @Test
    public void broughtToFrontTheScreenClosesAndIsDestroyedCleanly() {
        Intent front = new Intent(RuntimeEnvironment.getApplication(), MorphoDevice_Main_Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only `create` runs. A screen brought to the front finishes at once, and the test checks
        // that destroying it at that point does not fail.
        ActivityController<MorphoDevice_Main_Activity> pairing = Robolectric.buildActivity(MorphoDevice_Main_Activity.class, front).create();
        assertTrue(pairing.get().isFinishing());
        pairing.destroy();
    }

    @Test
    public void theDemoLicenceRefusesTheBaudRateChange() {
        MorphoDevice_Main_Activity pairing = connectReader();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_radio).performClick();
        waitFor(() -> dialogText().contains("Baud Change FAIL"));
        // Because the baud change failed, no device name is saved, and the lookup returns an empty
        // string.
        assertEquals("", new AadhaarAppUtils().getDeviceName(pairing));
    }
}
