/*
 * Exercises the account screens reached through the home grid's "Accounts" menu, each after a full
 * login against the test server. Every check reads what the server stored or replied: the profile
 * before and after an update, and email and mobile changes through an OTP the server issued,
 * followed by a fresh login. Further tests cover refusals that must never reach the server, a
 * request whose screen is recreated mid-flight, and the contact details kept in encrypted
 * preferences. The helpers supply the menu row order, a click timed past the double-tap guard, and
 * OK presses on the latest dialog.
 */
package com.online.aadhaarapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.Activity_Change_Email_Address;
import com.online.aadhaarapp.Activity_Change_Email_OTP;
import com.online.aadhaarapp.Activity_Change_Mobile_Number;
import com.online.aadhaarapp.Activity_Change_Mobile_OTP;
import com.online.aadhaarapp.Activity_Contact_Us;
import com.online.aadhaarapp.Activity_Home;
import com.online.aadhaarapp.Activity_Login;
import com.online.aadhaarapp.Activity_MyAccount;
import com.online.aadhaarapp.Activity_RUpdate_Profile;
import com.online.aadhaarapp.Activity_ViewProfile;
import com.online.aadhaarapp.Activity_Withdraw_To_Bank;
import com.online.aadhaarapp.Activity_View_Self_Bank_List;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import encrypted.preferences.lib.core.builder.SecurePreferencesBuilder;
import server.Store;

/** The account screens, from the home grid's "Accounts" item, against the stand-in server. */
public class AccountScreensTest extends ServerTestBase {

    @Test
    public void myAccountListsAndOpensEachAccountScreen() {
        Activity_MyAccount menu = myAccount();
        // Parallel arrays: index i is both the menu row and the Activity that row must start, so
        // their order must match the list.
        String[] names = {"View Profile", "Own Bank Accounts", "Change Email Address", "Change Mobile Number", "Contact Us",
                "Withdraw to Bank"};
        String[] screens = {Activity_ViewProfile.class.getName(), Activity_View_Self_Bank_List.class.getName(),
                Activity_Change_Email_Address.class.getName(), Activity_Change_Mobile_Number.class.getName(),
                Activity_Contact_Us.class.getName(), Activity_Withdraw_To_Bank.class.getName()};
        for (int i = 0; i < names.length; i++) {
            assertTrue(screenText(menu).contains(names[i]));
            pick(menu, i);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start that its own pick caused; the menu stays open throughout.
            assertEquals(screens[i], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void viewProfileShowsTheLoggedInMember() {
        Activity_ViewProfile profile = viewProfile();
        String text = screenText(profile);
        // The assert message is the full screen text, so a failed match shows what the profile
        // actually displayed.
        assertTrue(text, text.contains("Sharma Digital Services") && text.contains("9876543210")
                && text.contains("Ravi Kumar") && text.contains("ravi.sharma@example.com"));
    }

    @Test
    public void updatingTheProfileChangesWhatViewProfileShows() {
        Activity_ViewProfile profile = viewProfile();
        click(profile, R.id.ivEdit);
        Activity_RUpdate_Profile update = next(profile, Activity_RUpdate_Profile.class);
        type(update, R.id.etFullName, "Ravi Shankar Verma");
        type(update, R.id.etAddress, "12 MG Road, Pune");
        type(update, R.id.etEmail, "ravi.verma@example.com");
        click(update, R.id.btnSubmit);
        // The success dialog must be confirmed with OK before the update screen moves on to a new
        // profile screen.
        waitFor(() -> dialogText().contains("Profile Updated Successfully."));
        ok();
        Activity_ViewProfile shown = next(update, Activity_ViewProfile.class);
        // The profile shows the name followed by the member code in parentheses, e.g. "Ravi
        // Shankar Verma" becomes "Ravi Shankar Verma(MemberCode:AG1001)"; the wait covers the
        // profile loading from the server.
        waitFor(() -> screenText(shown).contains("Ravi Shankar Verma(MemberCode:AG1001)"));
        assertTrue(screenText(shown).contains("ravi.verma@example.com"));
        // The form opens again with the saved name, so changing only the address keeps it
        click(shown, R.id.ivEdit);
        Activity_RUpdate_Profile again = next(shown, Activity_RUpdate_Profile.class);
        assertEquals("Ravi Shankar Verma", ((EditText) again.findViewById(R.id.etFullName)).getText().toString());
        type(again, R.id.etAddress, "14 MG Road, Pune");
        click(again, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("Profile Updated Successfully."));
        ok();
        Activity_ViewProfile reshown = next(again, Activity_ViewProfile.class);
        waitFor(() -> screenText(reshown).contains("Ravi Shankar Verma(MemberCode:AG1001)"));
    }

    @Test
    public void changingTheEmailWithTheOtpTheServerIssuedSucceeds() {
        // Row 2 of the menu is "Change Email Address".
        Activity_Change_Email_Address step1 = open(myAccount(), 2, Activity_Change_Email_Address.class);
        type(step1, R.id.etEnterMobileNo, "9876543210");
        type(step1, R.id.etEnterPinNo, "1234");
        // tap first advances the looper clock past the double-tap guard, which the login clicks
        // before it might otherwise still be holding.
        tap(step1, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("OTP has been sent"));
        ok();
        Activity_Change_Email_OTP step2 = next(step1, Activity_Change_Email_OTP.class);
        // Kept so the resend can be told apart by a new OTP in the store.
        String first = server.store.lastOtp();
        click(step2, R.id.tvResendOtp);
        // One request at a time: its reply rotates the session key, so resend and submit wait for it
        assertFalse(step2.findViewById(R.id.tvResendOtp).isEnabled() || step2.findViewById(R.id.btnSubmit).isEnabled());
        // Both must hold: the dialog alone could come from a reply that issued no new code.
        waitFor(() -> dialogText().contains("OTP has been sent") && !first.equals(server.store.lastOtp()));
        ok();
        assertTrue(step2.findViewById(R.id.tvResendOtp).isEnabled() && step2.findViewById(R.id.btnSubmit).isEnabled());
        type(step2, R.id.etEnterOldEmailId, "ravi.sharma@example.com");
        type(step2, R.id.etEnterNewEmailId, "ravi.k@example.com");
        // The code from the resend, which is the latest one the server issued.
        type(step2, R.id.etEnterOtp, server.store.lastOtp());
        tap(step2, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("Your Email Address Successfully Changed"));
        ok();
        next(step2, Activity_Login.class);
        // The next login brings the changed address, which the profile shows
        Activity_ViewProfile profile = viewProfile();
        assertTrue(screenText(profile).contains("ravi.k@example.com"));
    }

    @Test
    public void emailChangeRefusesAWrongPinAndTwoEqualAddresses() {
        Activity_Change_Email_Address step1 = open(myAccount(), 2, Activity_Change_Email_Address.class);
        // The OTP from login; if it is still the last one at the end, no new OTP was requested.
        String loginOtp = server.store.lastOtp();
        type(step1, R.id.etEnterMobileNo, "9876543210");
        type(step1, R.id.etEnterPinNo, "4321");
        tap(step1, R.id.btnSubmit);
        // Read without idling the looper, because the refusal comes from the click itself.
        assertEquals("Enter Correct Pin Number.", ShadowToast.getTextOfLatestToast());

        // Built directly, without step 1's intent, since the equal-address check runs before any
        // request.
        Activity_Change_Email_OTP step2 = Robolectric.buildActivity(Activity_Change_Email_OTP.class).setup().get();
        type(step2, R.id.etEnterOldEmailId, "ravi.sharma@example.com");
        type(step2, R.id.etEnterNewEmailId, "ravi.sharma@example.com");
        type(step2, R.id.etEnterOtp, "123456");
        tap(step2, R.id.btnSubmit);
        assertEquals("OLD Email And New Email Can Not Be Same", ShadowToast.getTextOfLatestToast());
        // Neither was sent: no OTP was asked for and no request is in progress
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loginOtp, server.store.lastOtp());
        assertEquals("", dialogText());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void changingTheMobileNumberWithTheOtpTheServerIssuedSucceeds() {
        // Row 3 of the menu is "Change Mobile Number".
        Activity_Change_Mobile_Number step1 = open(myAccount(), 3, Activity_Change_Mobile_Number.class);
        type(step1, R.id.etEnterMobileNo, "9876543210");
        type(step1, R.id.etEnterPinNo, "1234");
        tap(step1, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("OTP has been sent"));
        ok();
        Activity_Change_Mobile_OTP step2 = next(step1, Activity_Change_Mobile_OTP.class);
        type(step2, R.id.etEnterOldMobileNo, "9876543210");
        type(step2, R.id.etEnterNewMobileNo, "9876501234");
        type(step2, R.id.etEnterOtp, server.store.lastOtp());
        tap(step2, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("Your Mobile Number Successfully Changed"));
        ok();
        // A successful change sends the app back to the login screen.
        next(step2, Activity_Login.class);
        Activity_ViewProfile profile = viewProfile();
        // viewProfile logs in again, so the number shown is the one the server now holds.
        assertTrue(screenText(profile).contains("9876501234"));
    }

    @Test
    public void aMobileChangeLeftByARotationShowsNothingAndKeepsTheSession() {
        // The login provides the session that the directly built screen sends its request with.
        loginToHome();
        ActivityController<Activity_Change_Mobile_Number> screen = Robolectric.buildActivity(Activity_Change_Mobile_Number.class).setup();
        type(screen.get(), R.id.etEnterMobileNo, "9876543210");
        type(screen.get(), R.id.etEnterPinNo, "1234");
        tap(screen.get(), R.id.btnSubmit);
        // The stored key before the reply; once it changes, the reply has been handled.
        String key = new AadhaarAppUtils().getNewFreshnessKey(screen.get());
        // Destroys the screen and builds a new one while the request is still in flight.
        screen.recreate();
        // The reply still rotates the stored key, and no dialog is left on either screen
        waitFor(() -> !key.equals(new AadhaarAppUtils().getNewFreshnessKey(screen.get())));
        // An empty string means no dialog is showing.
        assertEquals("", dialogText());
    }

    @Test
    public void mobileChangeRefusesEqualNumbersAndAnOtpTheServerDidNotIssue() {
        loginToHome();
        Activity_Change_Mobile_OTP step2 = Robolectric.buildActivity(Activity_Change_Mobile_OTP.class).setup().get();
        // Resend on the OTP screen asks the server for a fresh code without going through step 1.
        click(step2, R.id.tvResendOtp);
        waitFor(() -> dialogText().contains("OTP has been sent"));
        ok();
        type(step2, R.id.etEnterOldMobileNo, "9876543210");
        type(step2, R.id.etEnterNewMobileNo, "9876543210");
        type(step2, R.id.etEnterOtp, server.store.lastOtp());
        tap(step2, R.id.btnSubmit);
        // The equal-number refusal shows at once, before any request is sent.
        assertEquals("OLD Mobile Number And New Mobile Number Can Not Be Same", ShadowToast.getTextOfLatestToast());

        type(step2, R.id.etEnterNewMobileNo, "9876501234");
        // A code sure to differ from the issued one: "111111" if the server issued "000000",
        // otherwise "000000".
        type(step2, R.id.etEnterOtp, "000000".equals(server.store.lastOtp()) ? "111111" : "000000");
        tap(step2, R.id.btnSubmit);
        waitFor(() -> dialogText().contains("Invalid OTP."));
        // The button is enabled again so the agent can retry after the server's refusal.
        assertTrue(step2.findViewById(R.id.btnSubmit).isEnabled());
        // The server's record still holds the old number, so the refused OTP changed nothing.
        assertEquals("9876543210", Store.str(server.store.find("agents", "LoginID", "agent1"), "MobileNo"));
    }

    @Test
    public void contactUsShowsTheServersContactDetails() {
        Activity_Contact_Us contact = open(myAccount(), 4, Activity_Contact_Us.class);
        // Waits until the server's contact reply is on screen.
        waitFor(() -> screenText(contact).contains("1800-200-3000"));
        String text = screenText(contact);
        assertTrue(text, text.contains("support@aadhaarapp.example.com") && text.contains("https://www.aadhaarapp.example.com"));
        // Kept for the next visit
        SharedPreferences kept = new SecurePreferencesBuilder().withContext(contact).withKeyEncryption(true)
                .withValueEncryption(true).withName("ContactPref").withPassword(AadhaarAppUtils.getPrefsKey(contact)).build();
        // Built with the same name, password and encryption options as the screen, so the kept
        // values can be read back.
        assertEquals("1800-200-3000", kept.getString("SOAPCONTACTNO", ""));
    }

    /** Logs in and opens the home grid's "Accounts" item. */
    private Activity_MyAccount myAccount() {
        return openFromHome(loginToHome(), "Accounts", Activity_MyAccount.class);
    }

    private Activity_ViewProfile viewProfile() {
        // Row 0 is "View Profile"; the wait covers the profile loading from the server.
        Activity_ViewProfile profile = open(myAccount(), 0, Activity_ViewProfile.class);
        waitFor(() -> screenText(profile).contains("(MemberCode:AG1001)"));
        return profile;
    }

    private <T extends Activity> T open(Activity_MyAccount menu, int position, Class<T> type) {
        pick(menu, position);
        return next(menu, type);
    }

    private static void pick(Activity_MyAccount menu, int position) {
        ListView list = (ListView) menu.findViewById(R.id.lvMyAccount);
        // A row view made by the adapter is passed as the clicked view, so the listener gets a
        // real row for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A click after the screens' one-second guard against double taps. */
    private static void tap(Activity activity, int id) {
        // idleFor moves the main looper's clock ahead two seconds and runs whatever falls due,
        // clearing the one-second guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(activity, id);
    }

    /** Presses OK on the dialog shown last. */
    private static void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) withText(dialog.getWindow().getDecorView(), "OK")).performClick();
        // Runs what the OK click posted, such as starting the next screen, before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
