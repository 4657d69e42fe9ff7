/*
 * Checks the earning report. A search screen opened from the reports menu submits its default
 * range, and the result screen lists each successful transaction with its discount, the totals and
 * page buttons. Failed transactions are left out. When the server's report handler throws, the
 * screen shows the server-error message. When the server is stopped, it shows the slow-connection
 * message. A range with nothing in it gives No Record Found and no result screen.
 */
package com.online.aadhaarapp.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.online.aadhaarapp.Activity_Reports;
import com.online.aadhaarapp.Activity_RetailerDiscountView;
import com.online.aadhaarapp.Activity_RetailerDiscountView_Result;
import com.online.aadhaarapp.R;

import org.junit.Test;

public class EarningReportTest extends ReportsTestBase {

    @Test
    public void listsEachTransactionWithItsDiscountAndPages() {
        for (int i = 1; i <= 11; i++) {
            // Eleven successful 1000.00 withdrawals plus one 2000.00 deposit give 12 counted
            // transactions and 13000.00 in total. Discounts are 5.00 each, that is 0.50% of 1000
            // and 0.25% of 2000, so 12 × 5.00 = 60.00. AW6013 failed and counts in neither.
            seed(String.format("AW60%02d", i), "3", "1000.00", "11000.00", "Success", 1);
        }
        seed("AD6012", "2", "2000.00", "13000.00", "Success", 0);
        seed("AW6013", "3", "700.00", "11000.00", "Failure", 0);
        Activity_RetailerDiscountView search = openSearch();
        click(search, R.id.btnDiscSubmit);
        Activity_RetailerDiscountView_Result result = next(search, Activity_RetailerDiscountView_Result.class);
        ListView rows = (ListView) result.findViewById(R.id.lvRDiscView);
        // Ten rows per page turn 12 transactions into a first page of ten and a second of two,
        // hence two page buttons.
        waitFor(() -> rowCount(rows) == 10);
        String text = screenText(result);
        assertTrue(text, text.contains("Total Transactions : 12") && text.contains("Total Amount : Rs.13000.00")
                && text.contains("Total Discount : Rs.60.00") && text.contains("Sharma Digital Services"));
        assertTrue(text, text.contains("Cash Deposit : TrnNo AD6012") && text.contains("Discount : Rs.5.00 (0.25%)")
                && text.contains("Cash Withdrawal : TrnNo AW6003") && text.contains("Discount : Rs.5.00 (0.50%)")
                && !text.contains("AW6013"));

        LinearLayout pages = (LinearLayout) result.findViewById(R.id.llRDiscPages);
        assertEquals(2, pages.getChildCount());
        pages.getChildAt(1).performClick();
        // The two lowest numbers, AW6001 and AW6002, end up on page two.
        waitFor(() -> rowCount(rows) == 2 && screenText(result).contains("AW6001"));
        assertTrue(screenText(result).contains("Cash Withdrawal : TrnNo AW6002"));

        // With the server stopped, the page request gets no reply, which the screen reports as a
        // slow connection.
        server.stop();
        pages.getChildAt(0).performClick();
        waitFor(() -> dialogText().contains("Your internet connection might be slow."));
    }

    @Test
    public void aFailedSearchShowsTheServersMessageOrTheConnection() {
        seed("AW6001", "3", "1000.00", "11000.00", "Success", 1);
        Activity_RetailerDiscountView search = openSearch();
        click(search, R.id.btnDiscSubmit);
        // The first submit succeeds. The search screen stays open for the next two submits.
        next(search, Activity_RetailerDiscountView_Result.class);

        // Replacing the EarningReport handler with one that throws makes the server answer with an
        // error. This tests the server-error message apart from the no-reply case below.
        server.register("EarningReport", call -> {
            throw new IllegalStateException("the report store is offline");
        });
        click(search, R.id.btnDiscSubmit);
        waitFor(() -> dialogText().contains("The server is temporarily unable to process your request."));
        server.stop();
        click(search, R.id.btnDiscSubmit);
        waitFor(() -> dialogText().contains("Your internet connection might be slow."));
    }

    @Test
    public void anEmptyRangeShowsNoRecordFound() {
        // This withdrawal lies outside the range searched, so nothing is found and no result
        // screen starts.
        seed("AW6001", "3", "1000.00", "11000.00", "Success", 30);
        Activity_RetailerDiscountView search = openSearch();
        click(search, R.id.btnDiscSubmit);
        waitFor(() -> dialogText().contains("No Record Found"));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    private Activity_RetailerDiscountView openSearch() {
        Activity_Reports reports = openReports();
        clickText(reports, "Earning Report");
        return next(reports, Activity_RetailerDiscountView.class);
    }
}
