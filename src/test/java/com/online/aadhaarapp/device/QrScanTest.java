/*
 * Checks that an Aadhaar QR code read by the scanner fills the balance form's Aadhaar field. The
 * form starts the scanner for a result, and the test gives the scanner a detection, as the camera
 * detector would. The scanner's result is then passed back to the form, which parses the uid from
 * the code's XML into the card view. A second test shows that text which is no Aadhaar QR code
 * parses to null.
 */
package com.online.aadhaarapp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.customcardlibrary.AadhaarCardView;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.online.aadhaarapp.Activity_BanaceInquiry_Main;
import com.online.aadhaarapp.QRCodeScanner.BarcodeCaptureActivity;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The scanner hands back the Aadhaar QR code it read, and its uid fills the form's Aadhaar field. */
public class QrScanTest extends ServerTestBase {

    /**
     * Builds a barcode that the scanner treats as a QR code with the given raw text.
     */
    private static Barcode qr(String text) {
        Barcode barcode = new Barcode();
        barcode.format = Barcode.QR_CODE;
        barcode.rawValue = text;
        return barcode;
    }

    @Test
    public void theScannedAadhaarQrFillsTheAadhaarField() {
        Activity_BanaceInquiry_Main form = openBank("Balance Inquiry", 0, Activity_BanaceInquiry_Main.class);
        click(form, R.id.ibScan);
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        // The form starts the scanner with request code 9001, and that is the result the form
        // handles.
        assertEquals(9001, scan.requestCode);

        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan.intent).setup().get();
        SparseArray<Barcode> read = new SparseArray<Barcode>();
        read.put(0, qr("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <PrintLetterBarcodeData uid=\"234123412346\""
                + " name=\"Sunil Verma\" gender=\"M\" yob=\"1985\" pc=\"110001\"/>"));
        // What the camera's detector calls for a frame in which it read a code
        scanner.receiveDetections(new Detector.Detections<Barcode>(read, new Frame.Metadata(), true));
        // The scanner finishes only after posting to the main looper, so the looper is drained
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(scanner).getResultCode());

        shadowOf(form).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AadhaarCardView card = form.findViewById(R.id.BalanceAdhaar);
        // The card number is the uid attribute of the QR XML, and the card view accepts it as a
        // valid number.
        assertEquals("234123412346", card.getCardNumber());
        assertTrue(card.isValidNumber());
    }

    @Test
    public void aQrCodeThatIsNoAadhaarCardGivesNoNumber() {
        assertNull(new AadhaarAppUtils().parseAadhaarBarcode("https://example.com/menu"));
    }
}
