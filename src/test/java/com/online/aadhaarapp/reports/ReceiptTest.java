/*
 * Tests the receipt screen of a single withdrawal, opened directly with the extras the history
 * list passes: transaction number, customer mobile and service type 3. The test seeds the
 * transactions, logs in and waits for the details to load. It then saves the receipt as a picture,
 * shares it through a chooser, and forces a save to fail. It also prints both ways offered by the
 * print dialog: an HTML page loaded into the screen's WebView for the print manager, and Base64
 * text sent in a POSTAUTH intent to the reader's RD service.
 */
package com.online.aadhaarapp.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.online.aadhaarapp.Activity_TransactionReceiptDetails;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.RdServiceTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The receipt of one transaction (as the AEPS history's receipt button opens it): save, share and print. */
public class ReceiptTest extends ReportsTestBase {

    @Test
    public void savesAndSharesTheReceiptAsAPicture() {
        // The save only reaches external storage when it reports itself mounted, so the state is
        // set before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity_TransactionReceiptDetails receipt = openReceipt();
        click(receipt, R.id.ibSave);
        assertEquals("Receipt Saved!", ShadowToast.getTextOfLatestToast());
        // The picture is named after the STAN, ST5001, inside a receipts folder under the public
        // Pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "receipts/Receipt_ST5001.png");
        assertTrue(saved.length() > 0);

        click(receipt, R.id.ibShare);
        Intent chooser = shadowOf(receipt).getNextStartedActivity();
        // Share starts a chooser, and the SEND intent it wraps carries the saved picture as its
        // stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Receipt_ST5001.png", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // A folder in the file's place: the picture cannot be written, and the screen says so
        assertTrue(saved.delete() && new File(saved, "kept").mkdirs());
        click(receipt, R.id.ibSave);
        assertEquals("Receipt could not be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printsThroughThePrintManagerOrTheReadersPrinter() throws Exception {
        RdServiceTestSupport.installPackages();
        // The Evolute flag selects the Bluetooth reader, whose printer the Print choice uses.
        // installPackages is called before the screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("prefEvolute", true).commit();
        Activity_TransactionReceiptDetails receipt = openReceipt();

        click(receipt, R.id.ibPrint);
        button(DialogInterface.BUTTON_POSITIVE).performClick(); // PDF: the receipt as HTML for the print manager
        // webView is a private field, so reflection reads it to get the HTML its shadow last
        // loaded.
        Field page = Activity_TransactionReceiptDetails.class.getDeclaredField("webView");
        page.setAccessible(true);
        String html = shadowOf((WebView) page.get(receipt)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Customer Copy - Aadhaar Merchant Service") && html.contains("Transaction Amount : 500.00")
                && html.contains("A/C Balance : 11500.00") && html.contains("STAN : ST5001"));

        click(receipt, R.id.ibPrint);
        button(DialogInterface.BUTTON_NEGATIVE).performClick(); // Print: the reader's printer through the RD service
        // peek reads the recorded launch without removing it from the list.
        ShadowActivity.IntentForResult print = shadowOf(receipt).peekNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.POSTAUTH", print.intent.getAction());
        // PrinterText carries the receipt lines as Base64 of ASCII text. Decoded, they show the
        // same amount and balance as the HTML.
        String lines = new String(Base64.getDecoder().decode(print.intent.getStringExtra("PrinterText")), StandardCharsets.US_ASCII);
        assertTrue(lines, lines.contains("Transaction Amount : 500.00") && lines.contains("A/C Balance : 11500.00"));
        RdServiceTestSupport.answer(receipt);
        // After the RD service's reply, the screen must not fall back to the no-service toast and
        // must report Print Success.
        assertFalse(ShadowToast.showedToast("No RD Service Available"));
        assertEquals("Print Success", ShadowToast.getTextOfLatestToast());
    }

    private Activity_TransactionReceiptDetails openReceipt() {
        seedWithdrawalAndDeposit();
        loginToHome();
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), Activity_TransactionReceiptDetails.class)
                .putExtra("TrnNo", "AW5001").putExtra("CustMobileNo", "9123456780").putExtra("ServiceType", "3");
        Activity_TransactionReceiptDetails receipt = Robolectric.buildActivity(Activity_TransactionReceiptDetails.class, extras).setup().get();
        waitFor(() -> receipt.findViewById(R.id.svMain).isShown());
        return receipt;
    }

    private static android.widget.Button button(int which) {
        // Reads the button from the most recently shown AlertDialog, so it has to be called right
        // after the print dialog opens.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }
}
