/*
 * Drives the start path under Robolectric against the server that ServerTestBase starts fresh for
 * each test. One test walks through password, the OTP the server stored, and the home grid. A
 * second checks that a recycled grid cell rebinds to its own service. The rest cover refusals: an
 * empty password, a wrong password, a wrong OTP, and a fingerprint login attempted before any
 * password login.
 */
package com.online.aadhaarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start path: launcher login, the login OTP and the home grid. */
public class LoginFlowTest extends ServerTestBase {

    @Test
    public void passwordAndOtpLeadToTheServiceGrid() {
        // loginToHome reaches the grid through the launcher, the password and the issued OTP; the
        // assert message is the whole screen text, so a failure shows what was on screen.
        String home = screenText(loginToHome());
        assertTrue(home, home.contains("Cash Withdrawal") && home.contains("Balance Inquiry") && home.contains("Reports")
                && home.contains("Accounts") && home.contains("Order Settlement"));
    }

    @Test
    public void aRecycledGridCellShowsAndOpensItsOwnService() {
        GridView grid = loginToHome().findViewById(R.id.gvServices);
        // Cell 0's view is passed as the convertView for position 6, so the adapter must rebind a
        // reused view to position 6's label and click target rather than keep position 0's.
        View cell = grid.getAdapter().getView(6, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("Reports", ((TextView) cell.findViewById(R.id.tv_servicename)).getText().toString());
        cell.findViewById(R.id.gridLinear).performClick();
        // next waits for the started intent and checks that it names Activity_Reports.
        next((Activity_Home) grid.getContext(), Activity_Reports.class);
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() {
        // Built directly rather than through launch, since only the local check on the fields is
        // under test.
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        type(login, R.id.etUserName, "agent1");
        click(login, R.id.btnLogin);
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        // The store is fresh for each test, so a null last OTP shows that no login request reached
        // the server.
        assertNull(server.store.lastOtp());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        type(login, R.id.etUserName, "agent1");
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnLogin);
        // waitFor idles the main looper until the server's reply dialog shows.
        waitFor(() -> dialogText().contains("Invalid User Name or Password."));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Nothing was started, and the button is enabled again so the agent can retry.
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void wrongOtpShowsTheServersMessage() {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        type(login, R.id.etUserName, "agent1");
        type(login, R.id.etPassword, "pass@123");
        click(login, R.id.btnLogin);
        Activity_Login_OTP otp = next(login, Activity_Login_OTP.class);
        // Types a code sure to differ from the issued one: "111111" if the server issued "000000",
        // otherwise "000000".
        type(otp, R.id.etOtp, "000000".equals(server.store.lastOtp()) ? "111111" : "000000");
        click(otp, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("Invalid OTP."));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void fingerprintLoginReportsAFailedMatchAndWantsAPasswordLoginFirst() {
        // The sensor counts as usable only with the feature flag, detected hardware and an
        // enrolled fingerprint all set below.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        sensor.authenticationFails();
        assertEquals("Fingerprint Authentication failed.", ((TextView) login.findViewById(R.id.errorText)).getText().toString());
        // A fresh login screen receives the success; with no earlier password login the app
        // answers with a dialog, and the null OTP shows that no request reached the server.
        Robolectric.buildActivity(Activity_Login.class).setup();
        sensor.authenticationSucceeds();
        waitFor(() -> dialogText().contains("Validate your account through Login First."));
        assertNull(server.store.lastOtp());
    }
}
