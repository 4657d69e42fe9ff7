/*
 * Drives order settlement from the home grid against the test server. The flow opens the screen
 * until it shows the agent's AEPS wallet, picks a settlement type, confirms, and types the OTP the
 * server issued. Taps go through tap(), which first advances the main looper one second so the
 * double-tap guard accepts them. The stored agent record is read after each flow to check that the
 * wallet is emptied only on a correct OTP.
 */
package com.online.aadhaarapp.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.online.aadhaarapp.Activity_Confirm_OrderSettlement;
import com.online.aadhaarapp.Activity_Home;
import com.online.aadhaarapp.Activity_OrderSettlement;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.time.Duration;

/** Order settlement from the home grid: the wallet, the settlement request, its OTP step. */
public class OrderSettlementTest extends ServerTestBase {

    @Test
    public void theServersOtpSettlesTheWholeWalletWithTheChargeShown() {
        Activity_Confirm_OrderSettlement confirm = requestSettlement(R.id.rbSelfBank);
        String shown = screenText(confirm);
        // The wallet holds 1500.00 and Self Bank carries a charge of 10.0, so the confirm screen
        // shows 1500.00 − 10.0 = 1490.0 as the payout.
        assertTrue(shown, shown.contains("Self Bank\n1500.00\n10.0\n1490.0"));
        Dialog otp = askForOtp(confirm);
        ((EditText) otp.findViewById(R.id.etSettlementOtp)).setText(server.store.lastOtp());
        otp.findViewById(R.id.btnSubmitOtp).performClick();
        waitFor(() -> dialogText().contains("Settlement of Rs. 1490.00 is successful."));
        // The whole 1500.00 wallet is settled, so it drops to 0.00.
        assertEquals("0.00", agent().get("AEPSWallet").getAsString());
    }

    @Test
    public void aWrongOtpIsRefusedWithTheServersMessage() {
        Dialog otp = askForOtp(requestSettlement(R.id.rbB2B));
        ((EditText) otp.findViewById(R.id.etSettlementOtp)).setText("000000".equals(server.store.lastOtp()) ? "111111" : "000000");
        otp.findViewById(R.id.btnSubmitOtp).performClick();
        waitFor(() -> dialogText().contains("Invalid OTP."));
        // The OTP dialog stays open for another try, and the wallet keeps its 1500.00.
        assertTrue(otp.isShowing());
        assertEquals("1500.00", agent().get("AEPSWallet").getAsString());
    }

    @Test
    public void anEmptyWalletIsRefused() {
        // The store's agent record is changed before the screen opens, so the screen loads a 0.00
        // balance.
        agent().addProperty("AEPSWallet", "0.00");
        Activity_OrderSettlement settlement = openOrderSettlement();
        tap(settlement, R.id.btnSettle);
        assertEquals("Insufficient Balance", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settlement).getNextStartedActivity());
        // No settlement record may reach the store.
        assertEquals(0, server.store.list("settlements").size());
    }

    /** A click a second after the last, past the screens' one-second guard against double taps. */
    private static void tap(Activity activity, int id) {
        // Advancing the paused main looper by one second moves the clock that the guard compares
        // taps against.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(activity, id);
    }

    private JsonObject agent() {
        return server.store.find("agents", "LoginID", "agent1");
    }

    /** Opens Order Settlement from the home grid and waits for the wallet it shows. */
    private Activity_OrderSettlement openOrderSettlement() {
        Activity_Home home = loginToHome();
        GridView grid = (GridView) home.findViewById(R.id.gvServices);
        ListAdapter menu = grid.getAdapter();
        // Cells are built from the adapter rather than taken from the grid's children, so a cell
        // is found even if the grid has not laid it out. The click goes to the cell's gridLinear
        // view.
        for (int i = 0; i < menu.getCount(); i++) {
            android.view.View cell = menu.getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.tv_servicename)).getText().toString().equals("Order Settlement")) {
                cell.findViewById(R.id.gridLinear).performClick();
            }
        }
        Activity_OrderSettlement settlement = next(home, Activity_OrderSettlement.class);
        // The expected text is built from the stored wallet, so the wait ends only once the screen
        // shows the server's balance.
        String wallet = "AEPS Wallet Balance : " + agent().get("AEPSWallet").getAsString();
        waitFor(() -> screenText(settlement).contains(wallet));
        return settlement;
    }

    private Activity_Confirm_OrderSettlement requestSettlement(int type) {
        Activity_OrderSettlement settlement = openOrderSettlement();
        click(settlement, type);
        tap(settlement, R.id.btnSettle);
        return next(settlement, Activity_Confirm_OrderSettlement.class);
    }

    /** Settle Now, then the dialog in which the OTP the server sent is typed. */
    private Dialog askForOtp(Activity_Confirm_OrderSettlement confirm) {
        // Settle Now makes the server send an OTP. The latest dialog after "OTP has been sent" is
        // the OTP entry dialog.
        tap(confirm, R.id.btnSettleNow);
        waitFor(() -> dialogText().contains("OTP has been sent"));
        return ShadowDialog.getLatestDialog();
    }
}
