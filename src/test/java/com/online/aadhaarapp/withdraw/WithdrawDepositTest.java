/*
 * Runs cash withdrawal, withdraw-to-bank and cash deposit flows end to end against the test
 * server, checking both the screens and the stored balances. Each flow opens a screen through
 * openBank and fills the form with fill. capture then answers the RD service twice, once for
 * device info and once for the finger scan, before the confirmation screen submits. The @Before
 * step installs the RD service packages, enables Bluetooth, selects the reader preference and
 * moves the clock past the tap guard.
 */
package com.online.aadhaarapp.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.online.aadhaarapp.Activity_Biometric_Main;
import com.online.aadhaarapp.Activity_DepositMoney;
import com.online.aadhaarapp.Activity_Deposit_Confirm_Transaction;
import com.online.aadhaarapp.Activity_Withdraw_Bank_Success;
import com.online.aadhaarapp.Activity_Withdraw_Confirm_Transaction;
import com.online.aadhaarapp.Activity_Withdraw_Money;
import com.online.aadhaarapp.Activity_Withdraw_Success;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.RdServiceTestSupport;
import com.online.aadhaarapp.ServerTestBase;
import com.online.aadhaarapp.Tab_Activity_Withdraw;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Store;

/**
 * Cash withdrawal (the tab screen, and the single screen the bank picker opens for the Morpho reader) and cash deposit
 * from the home grid: the form, the reader's device info and the capture through the RD service
 * stand-in (the Bluetooth reader, Evolute), the server's registration and confirmation, the receipt.
 */
public class WithdrawDepositTest extends ServerTestBase {

    /** Sunil Verma: State Bank of India, 12000.00. Anita Devi: Punjab National Bank, 800.00. */
    private static final String SUNIL = "234123412346";
    /**
     * ANITA's 800.00 is less than the 1000 the refusal test asks for, while SUNIL's 12000.00
     * covers every amount used here.
     */
    private static final String ANITA = "345634563457";

    @Before
    public void evoluteReader() {
        RdServiceTestSupport.installPackages();
        // Enables the shadow's default Bluetooth adapter. commit() writes the reader preference
        // synchronously, so screens opened later read it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefEvolute", true).commit();
        // The screens ignore taps within a second of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Fills the fields every form shares. A null amount leaves the field as it is, for a screen
     * where a quick-amount chip already set it. The Proceed click starts the form's checks.
     */
    private static void fill(View form, String aadhaar, String name, String amount) {
        ((EditText) form.findViewById(R.id.withdrawAdhaar)).setText(aadhaar);
        ((EditText) form.findViewById(R.id.etCustomerName)).setText(name);
        ((EditText) form.findViewById(R.id.etUserMobile)).setText("9123456780");
        if (amount != null) {
            ((EditText) form.findViewById(R.id.etAmount)).setText(amount);
        }
        form.findViewById(R.id.btnProceedScan).performClick();
    }

    /** Reader info, registration, the customer's finger: the confirmation the capture opens. */
    private <T extends Activity> T capture(Activity form, Class<T> confirm) {
        // The first answer replies to the RD service request that the form started, and the form
        // then opens the capture screen. The second answer replies to the request that btnScan
        // starts.
        RdServiceTestSupport.answer(form);
        Activity_Biometric_Main capture = next(form, Activity_Biometric_Main.class);
        click(capture, R.id.btnScan);
        RdServiceTestSupport.answer(capture);
        // Returns the confirmation activity of the type the caller expects, so withdrawals and
        // deposits share this helper.
        return next(capture, confirm);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String balanceOf(String aadhaar) {
        return Store.str(server.store.find("customers", "AadhaarNo", aadhaar), "Balance");
    }

    private String agent1(String field) {
        return Store.str(server.store.find("agents", "LoginID", "agent1"), field);
    }

    @Test
    public void aWithdrawalThroughTheTabsDebitsTheCustomer() {
        // The second argument picks the bank by its index in the picker. Index 0 is SUNIL's bank,
        // whose name the form shows.
        Tab_Activity_Withdraw tabs = openBank("Cash Withdrawal", 0, Tab_Activity_Withdraw.class);
        View form = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("State Bank of India", ((TextView) form.findViewById(R.id.tvBankName)).getText().toString());
        fill(form, SUNIL, "Sunil Verma", "1500");
        Activity_Withdraw_Confirm_Transaction confirm = capture(tabs, Activity_Withdraw_Confirm_Transaction.class);
        assertEquals("Cash Withdrawal", text(confirm, R.id.tvServiceType));
        assertEquals("1500.00", text(confirm, R.id.tvUserAmount));
        click(confirm, R.id.btnSubmitForm);

        Activity_Withdraw_Success receipt = next(confirm, Activity_Withdraw_Success.class);
        assertEquals("Success", text(receipt, R.id.tvTrnStatus));
        // The receipt masks all but the last four digits of the Aadhaar number.
        assertEquals("XXXX XXXX 2346", text(receipt, R.id.tvUserAdharNo));
        // 12000.00 − 1500 = 10500.00 for the customer, and the agent wallet rises by the same
        // amount, from 1500.00 to 3000.00.
        assertEquals("10500.00", text(receipt, R.id.tvAccBal));
        assertEquals("10500.00", balanceOf(SUNIL));
        assertEquals("3000.00", agent1("AEPSWallet"));
    }

    @Test
    public void theBankTabTransfersTheWalletToTheChosenAccount() {
        Tab_Activity_Withdraw tabs = openBank("Cash Withdrawal", 0, Tab_Activity_Withdraw.class);
        ((ViewPager) tabs.findViewById(R.id.pagerWithdraw)).setCurrentItem(1);
        View tab = tabs.getSupportFragmentManager().getFragments().get(1).getView();
        Spinner accounts = tab.findViewById(R.id.spBankList);
        waitFor(() -> accounts.getAdapter() != null);
        assertEquals(2, accounts.getAdapter().getCount());
        // Selecting the second of the two accounts shows its account number.
        accounts.setSelection(1);
        waitFor(() -> ((TextView) tab.findViewById(R.id.tvAccountNo)).getText().toString().equals("40011122233"));
        ((EditText) tab.findViewById(R.id.etAmount)).setText("250");
        ((EditText) tab.findViewById(R.id.etRemarks)).setText("Rent");
        tab.findViewById(R.id.btnSubmitToBank).performClick();

        String shown = screenText(next(tabs, Activity_Withdraw_Bank_Success.class));
        assertTrue(shown, shown.contains("ServiceType\nWithdraw To Bank") && shown.contains("Account No\n40011122233"));
        // The 250 sent to the bank leaves the 1500.00 wallet at 1250.00.
        assertEquals("1250.00", agent1("AEPSWallet"));
    }

    @Test
    public void theBankTabSaysSoWhenItsAccountsCannotBeLoaded() {
        Tab_Activity_Withdraw tabs = openBank("Cash Withdrawal", 0, Tab_Activity_Withdraw.class);
        // Stopping the server before the bank tab is shown makes its account fetch fail, which
        // must produce the slow-connection dialog.
        server.stop();
        ((ViewPager) tabs.findViewById(R.id.pagerWithdraw)).setCurrentItem(1);
        waitFor(() -> dialogText().contains("Your internet connection might be slow."));
    }

    /** The single withdraw screen, which the bank picker opens for the Morpho reader. */
    private Activity_Withdraw_Money singleScreen() {
        // Switching the reader preferences makes the bank picker open the single withdraw screen
        // instead of the tabs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefEvolute", false).putBoolean("prefMorpho", true).commit();
        return openBank("Cash Withdrawal", 0, Activity_Withdraw_Money.class);
    }

    @Test
    public void aWithdrawalOnTheSingleScreenDebitsTheCustomer() {
        Activity_Withdraw_Money form = singleScreen();
        // the quick-amount chip "2000"
        ((ViewGroup) form.findViewById(R.id.flexbox_drawable)).getChildAt(3).performClick();
        fill(form.getWindow().getDecorView(), SUNIL, "Sunil Verma", null);
        Activity_Withdraw_Confirm_Transaction confirm = capture(form, Activity_Withdraw_Confirm_Transaction.class);
        click(confirm, R.id.btnSubmitForm);

        Activity_Withdraw_Success receipt = next(confirm, Activity_Withdraw_Success.class);
        assertEquals("2000.00", text(receipt, R.id.tvUserAmount));
        // 12000.00 − 2000 = 10000.00.
        assertEquals("10000.00", balanceOf(SUNIL));
    }

    @Test
    public void anAmountOverTheCustomersBalanceGetsTheBanksRefusal() {
        // Bank index 1 with ANITA's 800.00. Asking for 1000 exceeds that, so the server answers
        // Insufficient Funds.
        Tab_Activity_Withdraw tabs = openBank("Cash Withdrawal", 1, Tab_Activity_Withdraw.class);
        fill(tabs.getSupportFragmentManager().getFragments().get(0).getView(), ANITA, "Anita Devi", "1000");
        Activity_Withdraw_Confirm_Transaction confirm = capture(tabs, Activity_Withdraw_Confirm_Transaction.class);
        click(confirm, R.id.btnSubmitForm);

        waitFor(() -> dialogText().contains("Insufficient Funds"));
        // The confirm screen stays open, and neither balance changes: the customer keeps 800.00
        // and the agent wallet 1500.00.
        assertFalse(confirm.isFinishing());
        assertEquals("800.00", balanceOf(ANITA));
        assertEquals("1500.00", agent1("AEPSWallet"));
    }

    @Test
    public void amountsBelowTheMinimumOverTheLimitOrUnreadableAreRefusedOnTheForm() {
        Activity_Withdraw_Money form = singleScreen();
        // Tries zero, a value just over the 10000.00 limit, and a lone dot, each caught by a
        // different form check. A two-second idle between tries clears the tap guard.
        fill(form.getWindow().getDecorView(), SUNIL, "Sunil Verma", "0");
        assertEquals("Amount cannot be less than or equal to Rs.0.00", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fill(form.getWindow().getDecorView(), SUNIL, "Sunil Verma", "10000.01");
        assertEquals("Maximum Transaction Limit 10000.00", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fill(form.getWindow().getDecorView(), SUNIL, "Sunil Verma", ".");
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
        // A plain startActivity is recorded with a negative request code. Draining the queue and
        // allowing only negative codes means none of the refused tries started an activity that
        // expects a result.
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(form).getNextStartedActivityForResult()) != null) {
            assertTrue(started.requestCode < 0);
        }
    }

    @Test
    public void aDepositCreditsTheCustomerFromTheAgentsBalance() {
        Activity_DepositMoney form = openBank("Cash Deposit", 0, Activity_DepositMoney.class);
        // A deposit of 700 for SUNIL at bank index 0.
        fill(form.getWindow().getDecorView(), SUNIL, "Sunil Verma", "700");
        Activity_Deposit_Confirm_Transaction confirm = capture(form, Activity_Deposit_Confirm_Transaction.class);
        assertEquals("Cash Deposit", text(confirm, R.id.tvServiceType));
        click(confirm, R.id.btnSubmitForm);

        Activity_Withdraw_Success receipt = next(confirm, Activity_Withdraw_Success.class);
        assertEquals("Cash Deposit", text(receipt, R.id.tvServiceType));
        // 12000.00 + 700 = 12700.00 for the customer. The agent's Balance field, separate from
        // AEPSWallet, drops by the same 700 to 4300.00.
        assertEquals("12700.00", text(receipt, R.id.tvAccBal));
        assertEquals("12700.00", balanceOf(SUNIL));
        assertEquals("4300.00", agent1("Balance"));
    }
}
