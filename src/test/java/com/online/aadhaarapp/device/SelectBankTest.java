/*
 * Covers the bank picker reached from the home grid's Balance Inquiry tile. The list comes from
 * the server, which holds only banks offering inquiries. A pick opens the balance screen with the
 * bank's id, name, logo URL and inquiry flag as extras. A second test replaces the stored
 * freshness key so the server no longer knows the session. The picker then shows the expiry dialog
 * and an empty list.
 */
package com.online.aadhaarapp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.online.aadhaarapp.Activity_Home;
import com.online.aadhaarapp.Activity_Select_Bank;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import org.junit.Test;

/** Home → Balance Inquiry → the bank picker, against the server's bank list. */
public class SelectBankTest extends ServerTestBase {

    @Test
    public void pickingAnInquiryBankOpensTheBalanceScreenWithIt() {
        Activity_Select_Bank picker = openFromHome(loginToHome(), "Balance Inquiry", Activity_Select_Bank.class);
        ListView banks = picker.findViewById(R.id.lvBanks);
        // The bank list loads from the server after the screen opens.
        waitFor(() -> banks.getAdapter().getCount() > 0);
        // Bank of Baroda offers no balance inquiry
        assertEquals(2, banks.getAdapter().getCount());
        assertEquals("State Bank of India", banks.getAdapter().getItem(0));
        assertEquals("Punjab National Bank", banks.getAdapter().getItem(1));

        // Position 1 is the second bank in the server's order, and its extras are checked below.
        banks.performItemClick(null, 1, 1);
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.online.aadhaarapp.Activity_BanaceInquiry_Main", open.getComponent().getClassName());
        assertTrue(open.hasExtra("FromSelectBank"));
        assertEquals("607027", open.getStringExtra("SelectedBankId"));
        assertEquals("Punjab National Bank", open.getStringExtra("SelectedBankName"));
        // The logo URL is the test server's address for that bank's id.
        assertEquals(server.address("/BankLogo/607027.png"), open.getStringExtra("SelectedBankUrl"));
        assertTrue(open.getBooleanExtra("IsInquiry", false));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsInTheLoginDialog() {
        Activity_Home home = loginToHome();
        AadhaarAppUtils utils = new AadhaarAppUtils();
        // The old key is kept and the current one becomes "stale-key", which the server does not
        // know.
        utils.saveFreshnessKeys(home, utils.getOldFreshnessKey(home), "stale-key");
        Activity_Select_Bank picker = openFromHome(home, "Balance Inquiry", Activity_Select_Bank.class);
        waitFor(() -> dialogText().contains("Session Expired"));
        assertEquals(0, ((ListView) picker.findViewById(R.id.lvBanks)).getAdapter().getCount());
    }
}
