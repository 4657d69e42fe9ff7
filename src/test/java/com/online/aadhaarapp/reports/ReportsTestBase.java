package com.online.aadhaarapp.reports;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.JsonObject;
import com.online.aadhaarapp.Activity_Reports;
import com.online.aadhaarapp.ServerTestBase;

import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reports tests: the transactions the reports list are seeded into the store's "transactions" list
 * in the shape ReportMethods documents, as the transaction methods record them. A tall screen
 * keeps every row of a page on it.
 */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class ReportsTestBase extends ServerTestBase {

    /** A transaction of agent1 (MemberID 101) for customer 234123412346 at SBI, daysAgo days back. */
    protected JsonObject seed(String trnNo, String trnType, String amount, String balance, String status, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        JsonObject trn = new JsonObject();
        trn.addProperty("TrnNo", trnNo);
        trn.addProperty("TrnDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(day.getTime()));
        trn.addProperty("MemberID", "101");
        trn.addProperty("AadhaarNo", "234123412346");
        trn.addProperty("CustomerMobileNo", "9123456780");
        trn.addProperty("BankID", "1");
        trn.addProperty("BankName", "State Bank of India");
        trn.addProperty("Amount", amount);
        trn.addProperty("TrnType", trnType);
        trn.addProperty("Status", status);
        trn.addProperty("RRN", "RRN" + trnNo);
        trn.addProperty("STAN", "ST" + trnNo.substring(2));
        trn.addProperty("Balance", balance);
        server.store.list("transactions").add(trn);
        return trn;
    }

    /** A withdrawal of 500 (balance after 11500) and a deposit of 2000 (balance after 13500), today. */
    protected void seedWithdrawalAndDeposit() {
        seed("AW5001", "3", "500.00", "11500.00", "Success", 0);
        seed("AD5002", "2", "2000.00", "13500.00", "Success", 0);
    }

    protected Activity_Reports openReports() {
        return openFromHome(loginToHome(), "Reports", Activity_Reports.class);
    }

    /** Clicks the clickable view (or its clickable parent) that shows exactly text, as a tap on it would. */
    protected static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof android.widget.AdapterView && !view.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The rows the list's adapter holds (-1 before it has one). */
    protected static int rowCount(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The row of a list that shows text. */
    protected static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets a RippleView's ripple run to its end, which calls its completion listener. */
    protected static void completeRipple(RippleView ripple) {
        ripple.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 200; frame++) {
            ripple.draw(canvas);
        }
    }
}
