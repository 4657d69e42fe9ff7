/*
 * Exercises the AEPS Wallet History screen reached from the Reports menu. It covers listing the
 * seeded transactions, registering a complaint from a row, paging through results, the error
 * dialog when the server is stopped, and refusing a reversed date range. Rows and dialogs appear
 * only after asynchronous server calls, so each test waits on the list's child count, the
 * adapter's row count or the dialog text.
 */
package com.online.aadhaarapp.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.online.aadhaarapp.Activity_AEPS_Wallet_History;
import com.online.aadhaarapp.Activity_Reports;
import com.online.aadhaarapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import server.Store;

public class WalletHistoryTest extends ReportsTestBase {

    @Test
    public void listsTheTransactionsAndRecordsAComplaint() {
        seedWithdrawalAndDeposit();
        Activity_AEPS_Wallet_History wallet = openWallet();
        ListView rows = (ListView) wallet.findViewById(R.id.lvWalletHistory);
        // The count reaches two only after the server response is bound, and two is the number of
        // transactions seedWithdrawalAndDeposit adds.
        waitFor(() -> rows.getChildCount() == 2);
        String text = screenText(wallet);
        // Each row joins the customer mobile, the service name and the TrnNo. In the seed data,
        // type "3" (AW5001) shows as Cash Withdrawal and type "2" (AD5002) as Cash Deposit.
        assertTrue(text, text.contains("9123456780-Cash Withdrawal-TrnNo.-AW5001") && text.contains("9123456780-Cash Deposit-TrnNo.-AD5002")
                && text.contains("500.00") && text.contains("2000.00"));

        rowWith(rows, "AW5001").findViewById(R.id.btnComplaintStatusList).performClick();
        waitFor(() -> dialogText().contains("registered for transaction AW5001"));
        // seed gives agent1 MemberID 101, so the stored complaint shows that the request carried
        // the logged-in member.
        JsonObject complaint = server.store.find("complaints", "TrnNo", "AW5001");
        assertEquals("101", Store.str(complaint, "MemberID"));

        // OK reopens the history, which loads the list again
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // next() takes the activity that the OK button started. The following wait shows that the
        // new instance fetches the list again.
        Activity_AEPS_Wallet_History reopened = next(wallet, Activity_AEPS_Wallet_History.class);
        waitFor(() -> ((ListView) reopened.findViewById(R.id.lvWalletHistory)).getChildCount() == 2);
    }

    @Test
    public void aDoubleTapOnComplaintClosesItsWaitDialog() {
        seedWithdrawalAndDeposit();
        Activity_AEPS_Wallet_History wallet = openWallet();
        ListView rows = (ListView) wallet.findViewById(R.id.lvWalletHistory);
        waitFor(() -> rows.getChildCount() == 2);
        View complaint = rowWith(rows, "AW5001").findViewById(R.id.btnComplaintStatusList);
        // Two clicks in a row send two requests. The wait passes only once the result dialog shows
        // and no visible dialog still reads "Processing your request...", so no wait dialog may be
        // left open.
        complaint.performClick();
        complaint.performClick();
        waitFor(() -> dialogText().contains("registered for transaction AW5001")
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                        && withText(d.getWindow().getDecorView(), "Processing your request...") != null));
    }

    @Test
    public void pageButtonsFetchTheirPageAndAFailedFetchSaysSo() {
        // Twelve withdrawals from one day back, AW7001 to AW7012. At ten rows a page, page one
        // holds ten and page two the remaining two, hence two page buttons.
        for (int i = 1; i <= 12; i++) {
            seed(String.format("AW70%02d", i), "3", "100.00", "11000.00", "Success", 1);
        }
        Activity_AEPS_Wallet_History wallet = openWallet();
        ListView rows = (ListView) wallet.findViewById(R.id.lvWalletHistory);
        waitFor(() -> rowCount(rows) == 10);
        LinearLayout pages = (LinearLayout) wallet.findViewById(R.id.llWalletPages);
        assertEquals(2, pages.getChildCount());
        pages.getChildAt(1).performClick();
        waitFor(() -> rowCount(rows) == 2 && screenText(wallet).contains("TrnNo.-AW7001"));

        // With the server stopped, the re-fetch of page one fails, and the screen must report that
        // with the slow-connection dialog.
        server.stop();
        pages.getChildAt(0).performClick();
        waitFor(() -> dialogText().contains("Your internet connection might be slow."));
    }

    @Test
    public void aFromDateAfterTheToDateIsRefused() {
        seedWithdrawalAndDeposit();
        Activity_AEPS_Wallet_History wallet = openWallet();
        waitFor(() -> ((ListView) wallet.findViewById(R.id.lvWalletHistory)).getChildCount() == 2);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // From is today and To is yesterday, both in dd/MM/yyyy, so the range is reversed by one
        // day.
        type(wallet, R.id.etWalletFromDate, format.format(Calendar.getInstance().getTime()));
        type(wallet, R.id.etWalletToDate, format.format(yesterday.getTime()));
        click(wallet, R.id.btnWalletSubmit);
        // Idling the main looper runs the posted work before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("From Date cannot be after To Date", ShadowToast.getTextOfLatestToast());
        // No activity may start, which shows the submit stopped at the date check.
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    private Activity_AEPS_Wallet_History openWallet() {
        Activity_Reports reports = openReports();
        clickText(reports, "AEPS Wallet History");
        return next(reports, Activity_AEPS_Wallet_History.class);
    }
}
