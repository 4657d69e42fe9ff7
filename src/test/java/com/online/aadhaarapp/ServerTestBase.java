package com.online.aadhaarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, started on a free port for each test
 * with a fresh store from stubs/server/data.json; the app's server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // the agent has granted the app's permissions, as PermissionHelper asks on a device
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        server = StandInServer.start(0, Paths.get("stubs/server/data.json"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("web_service_url", server.address("/Service.asmx")).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the app's worker threads and Retrofit post back, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the Activity that from starts next, checks its class, and creates and shows it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The texts of the dialog shown last, joined with new lines; "" when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /** The visible texts of a screen (an empty field shows its hint), joined with new lines. */
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The TextView at or below view that shows exactly text, or null. */
    protected static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the home grid's item with this label and returns the screen it opens. */
    protected <T extends Activity> T openFromHome(Activity_Home home, String label, Class<T> type) {
        ((View) withText(home.getWindow().getDecorView(), label).getParent()).performClick();
        return next(home, type);
    }

    /** Starts the Activity the manifest names as the app's launcher, as a phone's home screen does. */
    static Activity launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
    }

    /** Logs agent1 of the data file in from the launcher, through the OTP the server issued, to the home grid. */
    protected Activity_Home loginToHome() {
        Activity_Login login;
        try {
            login = (Activity_Login) launch();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        type(login, R.id.etUserName, "agent1");
        type(login, R.id.etPassword, "pass@123");
        click(login, R.id.btnLogin);
        Activity_Login_OTP otp = next(login, Activity_Login_OTP.class);
        type(otp, R.id.etOtp, server.store.lastOtp());
        click(otp, R.id.btnSubmit);
        return next(otp, Activity_Home.class);
    }

    /** Home → the service → the bank at that row of the picker. */
    protected <T extends Activity> T openBank(String service, int bank, Class<T> screen) {
        Activity_Select_Bank picker = openFromHome(loginToHome(), service, Activity_Select_Bank.class);
        ListView banks = picker.findViewById(R.id.lvBanks);
        waitFor(() -> banks.getAdapter().getCount() > 0);
        banks.performItemClick(null, bank, bank);
        return next(picker, screen);
    }
}
