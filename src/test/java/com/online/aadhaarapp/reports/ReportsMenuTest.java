/*
 * Opens the Reports screen after a login and checks its menu. Each labelled item must start its
 * own activity, and the Money Transfer item must open a WebView page that carries a session
 * cookie. Login, navigation and click helpers come from ReportsTestBase.
 */
package com.online.aadhaarapp.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PermissionInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.online.aadhaarapp.Activity_AEPS_Transaction_History;
import com.online.aadhaarapp.Activity_AEPS_Wallet_History;
import com.online.aadhaarapp.Activity_Money_Transfer;
import com.online.aadhaarapp.Activity_Money_Transfer_Trans_History;
import com.online.aadhaarapp.Activity_Reports;
import com.online.aadhaarapp.Activity_RetailerDiscountView;
import com.online.aadhaarapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReportsMenuTest extends ReportsTestBase {

    @Test
    public void eachItemOpensItsReport() {
        Activity_Reports reports = openReports();
        // Each pair holds the visible label and the class name of the activity its click should
        // start. clickText either climbs to a clickable parent or performs the list's item click.
        String[][] items = {{"Money Transfer History", Activity_Money_Transfer_Trans_History.class.getName()},
                {"AEPS Wallet History", Activity_AEPS_Wallet_History.class.getName()},
                {"AEPS Transaction History", Activity_AEPS_Transaction_History.class.getName()},
                {"Earning Report", Activity_RetailerDiscountView.class.getName()},
                {"Money Transfer", Activity_Money_Transfer.class.getName()}};
        for (String[] item : items) {
            clickText(reports, item[0]);
            // getNextStartedActivity pops the shadow's queue of started intents. Each pass
            // therefore reads the intent its own click produced, provided every click starts
            // exactly one activity.
            assertEquals(item[1], shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theMoneyTransferPageOpensWithItsSessionCookie() {
        Activity_Reports reports = openReports();
        // Its first opening: the camera, a runtime permission as on a device, is still to be granted
        Application app = RuntimeEnvironment.getApplication();
        // Registering CAMERA as a dangerous permission and then denying it makes the shadow
        // package manager report it as not granted. The page therefore opens in its first-run
        // permission state.
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        clickText(reports, "Money Transfer");
        Activity_Money_Transfer page = next(reports, Activity_Money_Transfer.class);
        // Nothing in the app sets the page's address (loadUrl stays ""), so the cookie is kept for an
        // empty host and the page loads that address.
        WebView web = (WebView) page.findViewById(R.id.webviewmoneytransfer);
        assertEquals("", shadowOf(web).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie("http://");
        assertTrue(cookie, cookie.contains("MobileSession={\"MobileNo\":\"9876543210\",\"SMSPWD\":\"1234\""));
    }
}
