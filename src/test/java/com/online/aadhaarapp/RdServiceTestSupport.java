package com.online.aadhaarapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import rdservice.RdServiceActivity;

/**
 * Answers the app's RD service requests under Robolectric as the reader's RD service app does on a
 * phone; the app is the stand-in rdservice.RdServiceActivity (its header says what it replies).
 *
 * <pre>
 * RdServiceTestSupport.installPackages()
 *     Call before the screen asks: makes the stand-in resolvable under every RD service package the
 *     app names (com.secugen.rdservice, com.precision.pb510.rdservice, com.precision.tcs1s.rdservice,
 *     com.evolute.rdservice, com.mantra.rdservice, com.acpl.registersdk, com.scl.rdservice), so that
 *     queryIntentActivities finds it for setPackage(...) intents and for the intents that name no
 *     package (the app's manifest declares no RD service).
 * Intent reply = RdServiceTestSupport.answer(activity)
 *     Takes the intent the activity (or its fragment or presenter) last started for result (asserts
 *     there is one), runs the stand-in on it, hands the stand-in's result (RESULT_OK and reply) to the
 *     activity's onActivityResult under the request code it used, and returns reply: DEVICE_INFO and
 *     RD_SERVICE_INFO for ...fp.INFO, PID_DATA and DEVICE_INFO for ...fp.CAPTURE, PostAuth for POSTAUTH.
 * </pre>
 */
public final class RdServiceTestSupport {

    public static final String[] PACKAGES = {"com.secugen.rdservice", "com.precision.pb510.rdservice",
            "com.precision.tcs1s.rdservice", "com.evolute.rdservice", "com.mantra.rdservice", "com.acpl.registersdk",
            "com.scl.rdservice"};

    private RdServiceTestSupport() {
    }

    public static void installPackages() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String packageName : PACKAGES) {
            ComponentName component = new ComponentName(packageName, RdServiceActivity.class.getName());
            packageManager.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter();
            filter.addAction(RdServiceActivity.INFO);
            filter.addAction(RdServiceActivity.CAPTURE);
            filter.addAction(RdServiceActivity.POSTAUTH);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packageManager.addIntentFilterForActivity(component, filter);
        }
    }

    public static Intent answer(Activity activity) {
        // Robolectric lists every start among the for-result starts too (plain ones under request
        // code -1) and among the started activities: the request leaves both lists.
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null && request.requestCode < 0) {
            shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the screen started nothing for result", request);
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity rdService = shadowOf(Robolectric.buildActivity(RdServiceActivity.class, new Intent(request.intent))
                .setup().get());
        Intent reply = rdService.getResultIntent();
        shadowOf(activity).receiveResult(request.intent, rdService.getResultCode(), reply);
        return reply;
    }
}
