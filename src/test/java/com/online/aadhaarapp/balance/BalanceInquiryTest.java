/*
 * Runs a balance inquiry end to end against the test server: open the form for a bank, enter a
 * customer and proceed, answer the reader's info and capture requests, confirm, then use the
 * receipt. `proceed`, `captureFor` and `receipt` each build on the one before, so a test can stop
 * at the stage it checks. A test can also change the environment first, such as storage, the
 * network or the receipts folder. The reader's replies come from `RdServiceTestSupport.answer`.
 * `dropPlainStarts` finds the pending reader request among the other started activities.
 */
package com.online.aadhaarapp.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.online.aadhaarapp.Activity_BalInquiry_Confirm_Transaction;
import com.online.aadhaarapp.Activity_BalInquiry_Success;
import com.online.aadhaarapp.Activity_BalanceInquiryMain_Validate;
import com.online.aadhaarapp.Activity_BanaceInquiry_Main;
import com.online.aadhaarapp.Activity_BiometricMain_Validate;
import com.online.aadhaarapp.Activity_Biometric_Main;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.RdServiceTestSupport;
import com.online.aadhaarapp.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Balance inquiry from the home grid: bank, the customer's Aadhaar number, the reader's device info
 * and capture through the RD service stand-in (the Bluetooth reader, Evolute), the server's
 * registration and confirmation, and the receipt.
 */
public class BalanceInquiryTest extends ServerTestBase {

    /** Sunil Verma of the data file: an account in State Bank of India holding 12000.00. */
    private static final String CUSTOMER = "234123412346";

    /**
     * Runs before each test: installs the reader packages, turns Bluetooth on, and sets the
     * prefEvolute preference so the screens use that reader.
     */
    @Before
    public void evoluteReader() {
        RdServiceTestSupport.installPackages();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefEvolute", true).commit();
        // The screens ignore taps within a second of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Home → Balance Inquiry → State Bank of India. */
    private Activity_BanaceInquiry_Main openForm() {
        // Position 0 in the bank list is the customer's bank in the data file.
        return openBank("Balance Inquiry", 0, Activity_BanaceInquiry_Main.class);
    }

    /** The form filled for a customer and proceeded: the reader's info request is out. */
    private Activity_BanaceInquiry_Main proceed(String aadhaar) {
        Activity_BanaceInquiry_Main form = openForm();
        type(form, R.id.BalanceAdhaar, aadhaar);
        type(form, R.id.etCustomerName, "Sunil Verma");
        type(form, R.id.etUserMobile, "9123456780");
        click(form, R.id.btnProceedScan);
        // The proceed button stays disabled while the reader's info request is pending, so a
        // second tap cannot send a second request. The tests below check when it is enabled again.
        assertFalse(form.findViewById(R.id.btnProceedScan).isEnabled());
        return form;
    }

    /** The form filled for a customer, the reader's info, registration and the capture: the confirm screen. */
    private Activity_BalInquiry_Confirm_Transaction captureFor(String aadhaar) {
        Activity_BanaceInquiry_Main form = proceed(aadhaar);
        // The first answer replies to the device-info request, which leads to the capture screen.
        // The second answer, after the scan tap, supplies the capture.
        RdServiceTestSupport.answer(form);
        Activity_Biometric_Main capture = next(form, Activity_Biometric_Main.class);
        click(capture, R.id.btnScan);
        RdServiceTestSupport.answer(capture);
        return next(capture, Activity_BalInquiry_Confirm_Transaction.class);
    }

    private Activity_BalInquiry_Success receipt() {
        Activity_BalInquiry_Confirm_Transaction confirm = captureFor(CUSTOMER);
        // The confirm screen masks the number, showing only its last four digits: 234123412346
        // becomes "XXXX XXXX 2346".
        assertEquals("XXXX XXXX 2346", ((TextView) confirm.findViewById(R.id.tvUserAdharNo)).getText().toString());
        click(confirm, R.id.btnSubmitForm);
        return next(confirm, Activity_BalInquiry_Success.class);
    }

    @Test
    public void backOnTheConfirmScreenAsksBeforeCancelling() {
        Activity_BalInquiry_Confirm_Transaction confirm = captureFor(CUSTOMER);
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogText().contains("Pressing back would cancel your current transaction."));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void theReceiptShowsTheCustomersBalanceFromTheStore() {
        Activity_BalInquiry_Success success = receipt();
        assertEquals("12000.00", ((TextView) success.findViewById(R.id.tvAccBal)).getText().toString());
        assertEquals("Success", ((TextView) success.findViewById(R.id.tvTrnStatus)).getText().toString());
        assertEquals("State Bank of India", ((TextView) success.findViewById(R.id.tvBankName)).getText().toString());
        JsonObject recorded = server.store.list("transactions").get(0).getAsJsonObject();
        // The server records a balance inquiry with TrnType "1" and the customer's full number,
        // unmasked.
        assertEquals("1", recorded.get("TrnType").getAsString());
        assertEquals(CUSTOMER, recorded.get("AadhaarNo").getAsString());
        assertEquals("Success", recorded.get("Status").getAsString());
    }

    @Test
    public void printingSendsTheReceiptTextToTheReader() {
        Activity_BalInquiry_Success success = receipt();
        click(success, R.id.ibPrint);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Plain starts from the receipt screen are skipped, so the request taken here is the print
        // request.
        Intent print = dropPlainStarts(success).intent;
        assertEquals("in.gov.uidai.rdservice.POSTAUTH", print.getAction());
        // The receipt text travels Base64-encoded in the PrinterText extra and is decoded as
        // US-ASCII before it is searched.
        String text = new String(Base64.decode(print.getStringExtra("PrinterText"), Base64.DEFAULT), StandardCharsets.US_ASCII);
        assertTrue(text, text.contains("A/C Balance : 12000.00"));
        assertTrue(text, text.contains("Aadhaar No : XXXX XXXX 2346"));
        assertTrue(text, text.contains("Transaction Status : Success"));
        // Answering the print request returns a PostAuth reply whose errCode is "0".
        assertTrue(RdServiceTestSupport.answer(success).getStringExtra("PostAuth").contains("errCode=\"0\""));
    }

    @Test
    public void sharingOffersTheReceiptAsAnImage() {
        // External storage must be mounted, or the receipt image has nowhere to be written before
        // sharing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity_BalInquiry_Success success = receipt();
        click(success, R.id.ibShare);
        Intent chooser = shadowOf(success).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the written image file as its
        // stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void aReceiptThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity_BalInquiry_Success success = receipt();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // a file stands where the receipts folder goes, so the image cannot be written
        new File(pictures, "receipts").createNewFile();
        click(success, R.id.ibSave);
        assertEquals("Receipt could not be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAadhaarNumberOfTheWrongLengthIsRefused() {
        Activity_BanaceInquiry_Main form = openForm();
        // The number has 11 digits, one short of the 12 required.
        type(form, R.id.BalanceAdhaar, "23412341234");
        type(form, R.id.etCustomerName, "Sunil Verma");
        type(form, R.id.etUserMobile, "9123456780");
        click(form, R.id.btnProceedScan);
        assertEquals("AadhaarNo cannot be less than 12 digits.", ShadowToast.getTextOfLatestToast());
        // No reader request is started, and the button remains usable.
        assertNull(dropPlainStarts(form));
        assertTrue(form.findViewById(R.id.btnProceedScan).isEnabled());
    }

    @Test
    public void leavingTheReadersScreenLetsTheUserProceedAgain() {
        Activity_BanaceInquiry_Main form = proceed(CUSTOMER);
        // A cancelled reply with no data stands for the user leaving the reader's screen. It must
        // enable the proceed button again.
        shadowOf(form).receiveResult(dropPlainStarts(form).intent, Activity.RESULT_CANCELED, null);
        assertTrue(form.findViewById(R.id.btnProceedScan).isEnabled());
    }

    @Test
    public void withoutANetworkTheUserIsToldAndCanProceedAgain() {
        Activity_BanaceInquiry_Main form = proceed(CUSTOMER);
        // The network is removed after proceeding but before the info reply arrives. The
        // connection check therefore happens when the reply is handled.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RdServiceTestSupport.answer(form);
        assertTrue(dialogText().contains("Not Connected to Internet."));
        assertTrue(form.findViewById(R.id.btnProceedScan).isEnabled());
    }

    @Test
    public void anUnknownCustomerGetsTheServersRefusalAndTheTransactionCannotBeConfirmedAgain() {
        // This number has no account at the chosen bank, so the server refuses the inquiry.
        Activity_BalInquiry_Confirm_Transaction confirm = captureFor("567856785670");
        click(confirm, R.id.btnSubmitForm);
        waitFor(() -> dialogText().contains("No account in State Bank of India is linked to this Aadhaar number."));
        // The refusal is still recorded as a transaction, with status "Failure".
        assertEquals("Failure", server.store.list("transactions").get(0).getAsJsonObject().get("Status").getAsString());

        // Two seconds pass so that the screen's tap guard accepts the second submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(confirm, R.id.btnSubmitForm);
        // Submitting the same confirmation again is refused as a transaction that is already
        // complete. Only one transaction is recorded either way.
        waitFor(() -> dialogText().contains("Error: Transaction"));
        assertTrue(dialogText().contains("is already complete."));
    }

    @Test
    public void theOlderInquiryScreensTakeTheSameInquiryToTheReceipt() {
        loginToHome();
        // The intent carries the extras the bank picker sends, so the validate screen opens as if
        // a bank had been chosen.
        Intent bank = new Intent(RuntimeEnvironment.getApplication(), Activity_BalanceInquiryMain_Validate.class)
                .putExtra("FromSelectBank", "true").putExtra("SelectedBankId", "607094")
                .putExtra("SelectedBankName", "State Bank of India").putExtra("SelectedBankUrl", "");
        Activity_BalanceInquiryMain_Validate form = Robolectric.buildActivity(Activity_BalanceInquiryMain_Validate.class, bank).setup().get();
        type(form, R.id.BalanceAdhaar, CUSTOMER);
        type(form, R.id.etCustomerName, "Sunil Verma");
        type(form, R.id.etUserMobile, "9123456780");
        click(form, R.id.btnProceedScan);
        RdServiceTestSupport.answer(form);
        Activity_BiometricMain_Validate capture = next(form, Activity_BiometricMain_Validate.class);
        click(capture, R.id.btnScan);
        RdServiceTestSupport.answer(capture);
        Activity_BalInquiry_Confirm_Transaction confirm = next(capture, Activity_BalInquiry_Confirm_Transaction.class);
        click(confirm, R.id.btnSubmitForm);
        Activity_BalInquiry_Success success = next(confirm, Activity_BalInquiry_Success.class);
        assertEquals("12000.00", ((TextView) success.findViewById(R.id.tvAccBal)).getText().toString());
    }

    /** The screen's next start for result, after the plain starts Robolectric also lists there. */
    private static ShadowActivity.IntentForResult dropPlainStarts(Activity screen) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(screen).peekNextStartedActivityForResult()) != null && request.requestCode < 0) {
            shadowOf(screen).getNextStartedActivityForResult();
        }
        return request;
    }
}
