/*
 * Exercises withdraw to bank and the agent's saved bank accounts for agent1. It covers listing
 * accounts, a transfer out of the AEPS wallet and its receipt, a refused overdraft, adding an
 * account after IFSC verification, refusing an unknown IFSC, and editing an account. Most tests
 * reach the withdraw screen through the Accounts menu and wait until the server reply fills its
 * account spinner. They then act on the form and check the next screen, the latest toast or
 * dialog, and the rows in server.store. The assertions count on a starting state of two saved
 * accounts and a wallet of 1500.00.
 */
package com.online.aadhaarapp.ownbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.online.aadhaarapp.Activity_Add_Self_Bank;
import com.online.aadhaarapp.Activity_Update_Self_Bank;
import com.online.aadhaarapp.Activity_View_Self_Bank_List;
import com.online.aadhaarapp.Activity_Withdraw_Bank_Success;
import com.online.aadhaarapp.Activity_MyAccount;
import com.online.aadhaarapp.Activity_Withdraw_To_Bank;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Store;

/** Withdraw to own bank and the agent's own bank accounts, from a logged-in agent1 against the stand-in server. */
public class OwnBankTest extends ServerTestBase {

    private JsonObject agent1() {
        // Looks the record up again on each call, so a wallet check after a transfer sees the
        // server's new value.
        return server.store.find("agents", "LoginID", "agent1");
    }

    /** A tap after the screens' one-second double-tap guard. */
    private static void tap(Activity activity, int id) {
        // Advancing more than the guard's one second before every click means taps made back to
        // back in a test are never taken as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(activity, id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity_Withdraw_To_Bank openWithdrawToBank() {
        Activity_MyAccount menu = openFromHome(loginToHome(), "Accounts", Activity_MyAccount.class);
        ListView items = menu.findViewById(R.id.lvMyAccount);
        // Position 5 of the Accounts list is the entry that opens withdraw to bank, as the next
        // line's screen check confirms. The id argument is set to the same number.
        items.performItemClick(null, 5, 5);
        Activity_Withdraw_To_Bank screen = next(menu, Activity_Withdraw_To_Bank.class);
        Spinner accounts = screen.findViewById(R.id.spBankList);
        // The spinner has no adapter until the account list reply is applied, so waiting on it
        // marks the screen as loaded.
        waitFor(() -> accounts.getAdapter() != null);
        return screen;
    }

    @Test
    public void withdrawToBankListsAccountsAndTransfersWithinTheWallet() {
        Activity_Withdraw_To_Bank screen = openWithdrawToBank();
        Spinner accounts = screen.findViewById(R.id.spBankList);
        // The two entries are the store's two starting accounts.
        assertEquals(2, accounts.getAdapter().getCount());
        // The first account's number fills in after the spinner selects it, so it is waited for
        // rather than read at once.
        waitFor(() -> text(screen, R.id.tvAccountNo).equals("30098765432"));
        // The branch name holds "&amp;" in the reply: read whole, not only its last chunk.
        assertEquals("Fort & Colaba, Mumbai", text(screen, R.id.tvBranchName));

        FlexboxLayout chips = screen.findViewById(R.id.flexbox_drawable_bank);
        // The second amount chip fills the amount field with 500, which the next line checks.
        chips.getChildAt(1).performClick();
        assertEquals("500", text(screen, R.id.etAmount));
        type(screen, R.id.etRemarks, "Weekly settlement");
        tap(screen, R.id.btnSubmitToBank);

        Activity_Withdraw_Bank_Success receipt = next(screen, Activity_Withdraw_Bank_Success.class);
        String shown = screenText(receipt);
        // The receipt's text lists each label with its value on the following line.
        assertTrue(shown, shown.contains("TrnNo\nNEFT1001"));
        assertTrue(shown, shown.contains("Amount\n500"));
        assertTrue(shown, shown.contains("ServiceType\nSettlement"));
        assertTrue(shown, shown.contains("Account No\n30098765432"));
        // 1500.00 less the 500 transferred leaves 1000.00, shown on the receipt and written to
        // agent1's AEPSWallet.
        assertTrue(shown, shown.contains("AEPS wallet balance Rs. 1000.00."));
        assertEquals("1000.00", Store.str(agent1(), "AEPSWallet"));
    }

    @Test
    public void anAmountOverTheWalletIsRefused() {
        Activity_Withdraw_To_Bank screen = openWithdrawToBank();
        // One paisa over the 1500.00 wallet, the smallest amount that must be refused.
        type(screen, R.id.etAmount, "1500.01");
        type(screen, R.id.etRemarks, "Too much");
        tap(screen, R.id.btnSubmitToBank);

        waitFor(() -> "Amount exceeds for Settlement.".equals(ShadowToast.getTextOfLatestToast()));
        // The submit button is usable again after the refusal. No screen is started, and the
        // wallet keeps its 1500.00.
        assertTrue(screen.findViewById(R.id.btnSubmitToBank).isEnabled());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("1500.00", Store.str(agent1(), "AEPSWallet"));
    }

    /**
     * Fills everything but IFSC and branch, which each caller sets for its own case. The member
     * bank spinner is loaded from the server, so selecting entry 0 waits until its adapter exists.
     */
    private Activity_Add_Self_Bank openAddBank(Activity_Withdraw_To_Bank screen) {
        tap(screen, R.id.btnAddBank);
        Activity_Add_Self_Bank add = next(screen, Activity_Add_Self_Bank.class);
        Spinner banks = add.findViewById(R.id.spMemberBanks);
        waitFor(() -> banks.getAdapter() != null);
        banks.setSelection(0);
        type(add, R.id.etAccountHolder, "Ravi Kumar Sharma");
        type(add, R.id.etAccountNo, "30055544433");
        return add;
    }

    @Test
    public void anAccountAddedWithAValidIfscIsListed() {
        Activity_Withdraw_To_Bank screen = openWithdrawToBank();
        Activity_Add_Self_Bank add = openAddBank(screen);
        // Typed in lower case, the code still verifies and fills the branch name.
        type(add, R.id.etIfscCode, "sbin0001234");
        click(add, R.id.btnVerify);
        waitFor(() -> text(add, R.id.etBranchName).equals("Andheri West, Mumbai"));
        click(add, R.id.btnAdd);

        // A successful add opens a new withdraw screen, which loads the account list again.
        Activity_Withdraw_To_Bank again = next(add, Activity_Withdraw_To_Bank.class);
        assertEquals("Bank Account Added Successfully.", ShadowToast.getTextOfLatestToast());
        Spinner accounts = again.findViewById(R.id.spBankList);
        waitFor(() -> accounts.getAdapter() != null);
        assertEquals(3, accounts.getAdapter().getCount());
        // The new account comes third, after the two starting ones. Each entry shows the bank name
        // and the account number on separate lines.
        assertEquals("State Bank of India\n30055544433", accounts.getAdapter().getItem(2).toString());
    }

    @Test
    public void anUnknownIfscIsRefused() {
        Activity_Add_Self_Bank add = openAddBank(openWithdrawToBank());
        type(add, R.id.etIfscCode, "SBIN0999999");
        // The branch is typed by hand without verifying, so the IFSC is judged by the add request
        // itself.
        type(add, R.id.etBranchName, "Somewhere");
        click(add, R.id.btnAdd);

        waitFor(() -> dialogText().contains("Invalid IFSC Code."));
        assertFalse(add.isFinishing());
        // The count staying at 2 shows no account was stored.
        assertEquals(2, server.store.list("selfBanks").size());
    }

    @Test
    public void updatingAnAccountChangesTheList() {
        Activity_MyAccount menu = openFromHome(loginToHome(), "Accounts", Activity_MyAccount.class);
        ((ListView) menu.findViewById(R.id.lvMyAccount)).performItemClick(null, 1, 1);
        Activity_View_Self_Bank_List list = next(menu, Activity_View_Self_Bank_List.class);
        ListView rows = list.findViewById(R.id.lvSelfBank);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals("Punjab National Bank\n40011122233", rows.getAdapter().getItem(1).toString());
        rows.performItemClick(null, 1, 1);

        Activity_Update_Self_Bank update = next(list, Activity_Update_Self_Bank.class);
        Spinner banks = update.findViewById(R.id.spMemberBanks);
        waitFor(() -> banks.getAdapter() != null);
        // The update screen preselects the chosen row's bank and shows its number, so the row's
        // data reached it.
        assertEquals("Punjab National Bank", banks.getSelectedItem().toString());
        assertEquals("40011122233", text(update, R.id.etAccountNo));
        EditText account = update.findViewById(R.id.etAccountNo);
        account.setText("40011122299");
        click(update, R.id.btnAdd);

        Activity_View_Self_Bank_List listAgain = next(update, Activity_View_Self_Bank_List.class);
        ListView rowsAgain = listAgain.findViewById(R.id.lvSelfBank);
        waitFor(() -> rowsAgain.getAdapter() != null);
        // Still two entries, with the number changed on row 1, so the account was edited in place
        // rather than added.
        assertEquals(2, rowsAgain.getAdapter().getCount());
        assertEquals("Punjab National Bank\n40011122299", rowsAgain.getAdapter().getItem(1).toString());
    }

    @Test
    public void updateWithoutAnEntryChecksTheFormInsteadOfFailing() {
        loginToHome();
        // Opened without extras, the screen has no account to edit. Submitting must stop at the
        // first form check, store nothing, and not fail.
        Activity_Update_Self_Bank update = Robolectric.buildActivity(Activity_Update_Self_Bank.class).setup().get();
        Spinner banks = update.findViewById(R.id.spMemberBanks);
        waitFor(() -> banks.getAdapter() != null);
        click(update, R.id.btnAdd);
        assertEquals("Enter Account Holder Name.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store.list("selfBanks").size());
    }
}
