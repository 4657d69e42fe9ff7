/*
 * Checks money transfer history. A search screen opened from the reports menu submits through a
 * ripple button, and the result lists each transaction as service, TrnNo and number, with its
 * amount. The paging test covers three cases: a page switch refused while offline, with the
 * current page kept; a normal fetch of page two; and the slow-connection message once the server
 * stops. An empty range is reported by a toast and starts no result screen.
 */
package com.online.aadhaarapp.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.online.aadhaarapp.Activity_Money_Transfer_Trans_History;
import com.online.aadhaarapp.Activity_Money_Transfer_Trnshistory_Result;
import com.online.aadhaarapp.Activity_Reports;
import com.online.aadhaarapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoneyTransferHistoryTest extends ReportsTestBase {

    @Test
    public void listsTheTransactionsOfTheRange() {
        seedWithdrawalAndDeposit();
        Activity_Money_Transfer_Trans_History search = openSearch();
        submit(search);
        Activity_Money_Transfer_Trnshistory_Result result = next(search, Activity_Money_Transfer_Trnshistory_Result.class);
        String text = screenText(result);
        assertTrue(text, text.contains("Cash Withdrawal:TrnNo:AW5001") && text.contains("Cash Deposit:TrnNo:AD5002")
                && text.contains("Rs.500.00") && text.contains("Rs.2000.00"));
    }

    @Test
    public void pageButtonsFetchTheirPageAndSayWhenTheyCannot() {
        for (int i = 1; i <= 12; i++) {
            // Twelve withdrawals give ten rows on page one and two on page two, hence two page
            // buttons.
            seed(String.format("AW80%02d", i), "3", "100.00", "11000.00", "Success", 1);
        }
        Activity_Money_Transfer_Trans_History search = openSearch();
        submit(search);
        Activity_Money_Transfer_Trnshistory_Result result = next(search, Activity_Money_Transfer_Trnshistory_Result.class);
        ListView rows = (ListView) result.findViewById(R.id.lvMTTrnHistory);
        waitFor(() -> rowCount(rows) == 10);
        LinearLayout pages = (LinearLayout) result.findViewById(R.id.linear_scroll);
        assertEquals(2, pages.getChildCount());
        // Offline: page 1 stays shown and current
        ConnectivityManager network = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The screen reads connectivity from the active network info, so setting it to null makes
        // it offline. The old value is kept to restore it.
        shadowOf(network).setActiveNetworkInfo(null);
        pages.getChildAt(1).performClick();
        assertTrue(dialogText().contains("Not Connected to Internet."));
        assertEquals(10, rowCount(rows));
        // Page 1's button stays disabled, which marks it as still the current page after the
        // refused switch.
        assertFalse(pages.getChildAt(0).isEnabled());
        shadowOf(network).setActiveNetworkInfo(online);
        pages.getChildAt(1).performClick();
        // Page two holds the two remaining rows, including the lowest number, AW8001.
        waitFor(() -> rowCount(rows) == 2 && screenText(result).contains("TrnNo:AW8001"));
        // The server gone: no reply, which is said as such
        server.stop();
        pages.getChildAt(0).performClick();
        waitFor(() -> dialogText().contains("Your internet connection might be slow."));
    }

    @Test
    public void aRangeWithoutTransactionsShowsNoRecordFound() {
        seed("AW5001", "3", "500.00", "11500.00", "Success", 30);
        Activity_Money_Transfer_Trans_History search = openSearch();
        submit(search);
        // This screen reports an empty search with a toast, where the earning report uses a
        // dialog.
        waitFor(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    private Activity_Money_Transfer_Trans_History openSearch() {
        Activity_Reports reports = openReports();
        clickText(reports, "Money Transfer History");
        return next(reports, Activity_Money_Transfer_Trans_History.class);
    }

    private static void submit(Activity_Money_Transfer_Trans_History search) {
        click(search, R.id.btnSubmitHistory);
        // The submit is tied to the ripple view, so the test finishes the ripple after the click
        // for the search to go out.
        completeRipple((RippleView) search.findViewById(R.id.rippleSubmitHistory));
    }
}
