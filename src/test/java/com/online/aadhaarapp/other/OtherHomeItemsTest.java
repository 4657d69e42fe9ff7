/*
 * Checks home grid items that lead to other features for a logged-in agent1. The AEPS item must
 * launch the library dashboard with the agent's details as extras, and the home screen must handle
 * the dashboard's result. Auto NEFT must load the stored settings, save new ones only with the OTP
 * the server issued, and refuse a wrong OTP. The mini statement item must open its own screen.
 * Each test finds grid items by their visible label through tapItem, then reads the outcome from
 * the intents recorded on the home screen's shadow or from the agent record in server.store.
 */
package com.online.aadhaarapp.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.online.aadhaarapp.Activity_AutoNeft;
import com.online.aadhaarapp.Activity_Home;
import com.online.aadhaarapp.Activity_MiniStatement;
import com.online.aadhaarapp.Pojo.SimpleMenu;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;

import org.egram.aepslib.DashboardActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.Store;

public class OtherHomeItemsTest extends ServerTestBase {

    /** Taps the home grid's item with the label of stringId. */
    private static void tapItem(Activity_Home home, int stringId) {
        // Matches the visible label rather than a position, so the grid's order does not matter.
        // The row view is built fresh through getView with no recycled view, and the click goes to
        // its gridLinear child.
        GridView grid = (GridView) home.findViewById(R.id.gvServices);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((SimpleMenu) adapter.getItem(i)).getName().equals(home.getString(stringId))) {
                adapter.getView(i, null, grid).findViewById(R.id.gridLinear).performClick();
                return;
            }
        }
        // Reached only when no label matched, so a missing item fails with its name instead of a
        // null pointer.
        throw new AssertionError("no item " + home.getString(stringId));
    }

    private JsonObject agent1() {
        // Looks the record up again on each call, so checks made after a save see what the server
        // wrote.
        return server.store.find("agents", "LoginID", "agent1");
    }

    @Test
    public void aepsItemOpensTheDashboardWithTheAgentsDetails() {
        Activity_Home home = loginToHome();
        tapItem(home, R.string.AepsTrn);
        // A one-element array lets the lambda below hand its find back, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The screens the login started are recorded in the same list (request code -1): pass over them
        waitFor(() -> {
            // The empty loop body only consumes entries. Whatever comes after them, including null
            // once the list is drained, lands in started[0], and the wait ends on the first
            // non-null entry.
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(home).getNextStartedActivityForResult()) != null && next.requestCode == -1) {
            }
            return (started[0] = next) != null;
        });
        // Request code 1 marks the dashboard launch as for-result, which is what lets the home
        // screen react when it closes.
        assertEquals(1, started[0].requestCode);
        Intent intent = started[0].intent;
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("AG1001", intent.getStringExtra("BcId"));
        assertEquals("agent1", intent.getStringExtra("UserId"));
        assertEquals("s4lt-101-aeps", intent.getStringExtra("saltKey"));
        assertEquals("s3cr3t-101-aeps", intent.getStringExtra("secretKey"));
        assertEquals("ravi.sharma@example.com", intent.getStringExtra("bcEmailId"));
        assertEquals("9876543210", intent.getStringExtra("Phone1"));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        assertTrue(screenText(dashboard).contains("AG1001"));
        // Delivering the dashboard's result by hand runs the home screen's result handling, which
        // shows the closing dialog checked next.
        shadowOf(home).receiveResult(intent, shadowOf(dashboard).getResultCode(), shadowOf(dashboard).getResultIntent());
        assertTrue(dialogText().contains("AEPS dashboard closed."));
    }

    @Test
    public void autoNeftShowsTheStoredSettingsAndSubmitsThemWithTheServersOtp() {
        Activity_Home home = loginToHome();
        tapItem(home, R.string.AutoNEFT);
        Activity_AutoNeft neft = next(home, Activity_AutoNeft.class);
        // These are agent1's stored settings shown before any edit. The wrong-OTP test relies on
        // 18:00 staying unchanged.
        assertEquals("18:00", text(neft, R.id.etNeftTime));
        assertEquals("1", text(neft, R.id.etNeftNoOfDays));

        click(neft, R.id.btnGetOtp);
        // Requesting the OTP makes the server record it, and lastOtp reads it back so the submit
        // carries the right code.
        waitFor(() -> dialogText().contains("OTP has been sent"));
        ((CheckBox) neft.findViewById(R.id.cbAutoNeft)).setChecked(true);
        type(neft, R.id.etNeftTime, "10:30");
        type(neft, R.id.etNeftNoOfDays, "2");
        type(neft, R.id.etAutoCardNo, "30012345678");
        type(neft, R.id.etOtp, server.store.lastOtp());
        click(neft, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("Auto NEFT settings saved successfully."));
        // "1" is how the store keeps the ticked Auto NEFT box.
        assertEquals("1", Store.str(agent1(), "AutoNeftBit"));
        assertEquals("10:30", Store.str(agent1(), "NeftTime"));
        assertEquals("2", Store.str(agent1(), "NeftNoOfDays"));
        assertEquals("30012345678", Store.str(agent1(), "AutoCardNo"));

        // The next visit shows what was saved
        Activity_AutoNeft again = Robolectric.buildActivity(Activity_AutoNeft.class).setup().get();
        // A fresh screen built without extras still shows 10:30. The value therefore comes back
        // from the server, not from the old screen's fields.
        assertEquals("10:30", text(again, R.id.etNeftTime));
    }

    @Test
    public void autoNeftWithAWrongOtpIsRefused() {
        Activity_Home home = loginToHome();
        tapItem(home, R.string.AutoNEFT);
        Activity_AutoNeft neft = next(home, Activity_AutoNeft.class);
        click(neft, R.id.btnGetOtp);
        waitFor(() -> dialogText().contains("OTP has been sent"));
        type(neft, R.id.etNeftTime, "10:30");
        // Picks whichever of two fixed codes differs from the one issued, so the OTP is wrong
        // whatever the server generated.
        type(neft, R.id.etOtp, server.store.lastOtp().equals("111111") ? "222222" : "111111");
        click(neft, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("Invalid OTP."));
        // The time still reading 18:00 shows the refused submit wrote nothing.
        assertEquals("18:00", Store.str(agent1(), "NeftTime"));
    }

    @Test
    public void miniStatementItemOpensItsScreen() {
        Activity_Home home = loginToHome();
        tapItem(home, R.string.Ministatement);
        Activity_MiniStatement statement = next(home, Activity_MiniStatement.class);
        // The title must equal the grid label; this is the only check made of the screen.
        assertEquals(home.getString(R.string.Ministatement), statement.getTitle().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
