/*
 * Seeds one withdrawal and one deposit and opens AEPS Transaction History from the reports screen.
 * It checks that both rows show their numbers, service names and status text. It then presses the
 * deposit row's status button and expects a success dialog. Last, it presses the withdrawal row's
 * receipt button and searches the receipt screen for that transaction's numbers and the shop name.
 */
package com.online.aadhaarapp.reports;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.online.aadhaarapp.Activity_AEPS_Transaction_History;
import com.online.aadhaarapp.Activity_Reports;
import com.online.aadhaarapp.Activity_TransactionReceiptDetails;
import com.online.aadhaarapp.R;

import org.junit.Test;

public class AepsHistoryAndReceiptTest extends ReportsTestBase {

    @Test
    public void listsTheTransactionsAndShowsAReceipt() {
        seedWithdrawalAndDeposit();
        Activity_AEPS_Transaction_History history = openHistory();
        ListView rows = (ListView) history.findViewById(R.id.lvAepsHistory);
        // Rows are filled after the history reply arrives, so the test waits for exactly the two
        // seeded transactions to be bound.
        waitFor(() -> rows.getChildCount() == 2);
        String text = screenText(history);
        assertTrue(text, text.contains("AW5001") && text.contains("AD5002") && text.contains("Cash Withdrawal")
                && text.contains("Cash Deposit") && text.contains("Transaction on mobile no :9123456780 is Success"));

        // rowWith finds a row by its transaction number, so the order of the rows does not matter.
        rowWith(rows, "AD5002").findViewById(R.id.btnCheckStatus).performClick();
        waitFor(() -> dialogText().contains("Transaction AD5002 is Success."));

        rowWith(rows, "AW5001").findViewById(R.id.btnViewReceipt).performClick();
        Activity_TransactionReceiptDetails receipt = next(history, Activity_TransactionReceiptDetails.class);
        // The main scroll view is shown once the receipt details have loaded. Reading the screen
        // earlier would miss the fields.
        waitFor(() -> receipt.findViewById(R.id.svMain).isShown());
        String shown = screenText(receipt);
        assertTrue(shown, shown.contains("234123412346") && shown.contains("500.00") && shown.contains("11500.00")
                && shown.contains("ST5001") && shown.contains("RRNAW5001") && shown.contains("Sharma Digital Services"));
    }

    private Activity_AEPS_Transaction_History openHistory() {
        Activity_Reports reports = openReports();
        clickText(reports, "AEPS Transaction History");
        return next(reports, Activity_AEPS_Transaction_History.class);
    }
}
