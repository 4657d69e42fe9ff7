/*
 * Drives agent registration through the real screens against the test server and checks what the
 * server stores. A login either opens the three-step form or, for an agent who has already
 * submitted, the status screen. The helpers fill the first step, pick spinner positions and feed
 * document files back through the chooser result. The `tap` helper waits out each button's
 * one-second guard, so several taps in one test all register. One test runs the whole path and
 * reads the stored registration. The others check refusals on the first and third steps and the
 * status screen's back handling.
 */
package com.online.aadhaarapp.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.online.aadhaarapp.Activity_Agent_Registration_First_Step;
import com.online.aadhaarapp.Activity_Agent_Registration_Second_Step;
import com.online.aadhaarapp.Activity_Agent_Registration_Third_Step;
import com.online.aadhaarapp.Activity_Check_Agent_Registration;
import com.online.aadhaarapp.Activity_Login;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ServerTestBase;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import server.Store;

public class AgentRegistrationTest extends ServerTestBase {

    /**
     * Logs in with the given credentials and returns the login screen, so the caller can wait
     * there for whichever registration screen it opens next.
     */
    private Activity login(String user, String password) {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    /**
     * Fills every first-step field with valid values except the email and mobile, which the caller
     * supplies so validation tests can vary them.
     */
    private void fillFirstStep(Activity step, String email, String mobile) {
        type(step, R.id.etFirstName, "Sanjay");
        type(step, R.id.etMiddleName, "Lal");
        type(step, R.id.etLastName, "Yadav");
        type(step, R.id.etEmail, email);
        type(step, R.id.etMobileNo, mobile);
        type(step, R.id.etPhoneNo, "9876500033");
        // The birth date through the picker: a day, then OK.
        click(step, R.id.etBirthDate);
        // The picker is shown as a fragment, so it must be found by its tag before it can be cast
        // and driven.
        waitFor(() -> step.getFragmentManager().findFragmentByTag("DatePicker") != null);
        DatePickerDialog picker = (DatePickerDialog) step.getFragmentManager().findFragmentByTag("DatePicker");
        // The month argument is zero-based: 4 means May, which is why the field later reads
        // "15/05/1990".
        picker.onDayOfMonthSelected(1990, 4, 15);
        // Pressing OK commits the chosen day to the birth-date field; selecting a day alone does
        // not.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Delhi (state id 135), then its second district.
        select(step, R.id.searchSpnState, 4);
        select(step, R.id.searchSpnDistrict, 1);
    }

    /** A tap on a button that ignores taps within a second of the last one (and of boot). */
    private void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(activity, id);
    }

    /**
     * Sets a spinner's position, then waits until the spinner reports it, so the next step sees
     * the new selection.
     */
    private void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        waitFor(() -> ((Spinner) activity.findViewById(id)).getSelectedItemPosition() == position);
    }

    /** Picks an image file for a document field, as the system chooser would hand it back. */
    private void pickImage(Activity step, int field, int color) throws Exception {
        // Each call writes a 40×40 image of one colour as a JPEG at quality 90 into a new temp
        // file. This gives each document field a distinct, decodable picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("doc", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(step, field, file);
        // Once the file is accepted, the field shows the picked file's name in place of its
        // prompt.
        assertEquals(file.getName(), ((TextView) step.findViewById(field)).getText().toString());
    }

    /** Hands a document field the file, as the system chooser would. */
    private void pick(Activity step, int field, File file) {
        // The click must start the chooser for a result. That request is taken from the queue, and
        // a RESULT_OK reply carrying the file's Uri is fed back to it.
        click(step, field);
        Intent chooser = shadowOf(step).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(step).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void newAgentRegistersInThreeStepsAndWaitsForVerification() throws Exception {
        // The credentials "agent3" belong to an agent who has not yet registered, so the login
        // opens the first step.
        Activity_Agent_Registration_First_Step first = next(login("agent3", "pass@789"), Activity_Agent_Registration_First_Step.class);
        fillFirstStep(first, "sanjay.yadav@example.com", "9876500003");
        assertEquals("15/05/1990", ((TextView) first.findViewById(R.id.etBirthDate)).getText().toString());
        tap(first, R.id.btnNext);

        Activity_Agent_Registration_Second_Step second = next(first, Activity_Agent_Registration_Second_Step.class);
        type(second, R.id.etAddress, "12 Market Road");
        type(second, R.id.etBlock, "Block C");
        type(second, R.id.etCity, "New Delhi");
        type(second, R.id.etLandMark, "Near Post Office");
        type(second, R.id.etLocation, "Karol Bagh");
        type(second, R.id.etMohhalla, "Bank Street");
        type(second, R.id.etPanNo, "ABCDE1234F");
        type(second, R.id.etPinCode, "110005");
        type(second, R.id.etShopName, "Yadav Services");
        tap(second, R.id.btnNext);

        Activity_Agent_Registration_Third_Step third = next(second, Activity_Agent_Registration_Third_Step.class);
        // The server stores each spinner's position plus one: position 1 gives ShopType "2", and
        // position 5 gives PopulationType "6", as asserted below.
        select(third, R.id.spShopType, 1);
        select(third, R.id.spPopulationType, 5);
        pickImage(third, R.id.etIdentityProof, Color.RED);
        pickImage(third, R.id.etAddressProof, Color.GREEN);
        pickImage(third, R.id.etShopPhoto, Color.BLUE);
        pickImage(third, R.id.etPassportPhoto, Color.YELLOW);
        tap(third, R.id.btnRegister);

        // The submission goes out asynchronously, so the test waits for the confirmation dialog
        // before reading the store.
        waitFor(() -> dialogText().contains("Your registration has been submitted"));
        JsonObject registration = server.store.list("agentRegistrations").get(0).getAsJsonObject();
        assertEquals("Sanjay", Store.str(registration, "FirstName"));
        assertEquals("15/05/1990", Store.str(registration, "DOB"));
        assertEquals("135", Store.str(registration, "StateID"));
        assertEquals("1352", Store.str(registration, "DistrictID"));
        assertEquals("110005", Store.str(registration, "PinCode"));
        assertEquals("2", Store.str(registration, "ShopType"));
        assertEquals("6", Store.str(registration, "PopulationType"));
        // The fourth document arrives as an encoded string. A length over 100 shows that the
        // picked image, not an empty value, was uploaded.
        assertTrue(Store.str(registration, "Kyc4").length() > 100);
        // After a submission, the server's agent record has AadhaarStatus set to "4", which drives
        // the choice of the next screen.
        assertEquals("4", Store.str(server.store.find("agents", "LoginID", "agent3"), "AgentStatus"));
        // OK goes by the AgentStatus of the reply: 4, the status screen.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(third, Activity_Check_Agent_Registration.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes picked files as a device does
    public void thirdStepRefusesAFileWithoutExtensionAndOneThatHoldsNoImage() throws Exception {
        Activity_Agent_Registration_Third_Step third = Robolectric.buildActivity(Activity_Agent_Registration_Third_Step.class).setup().get();
        // The file is created in a fresh directory under a bare name, because `createTempFile`
        // would add a suffix. It has no extension at all.
        File noExtension = new File(Files.createTempDirectory("docs").toFile(), "scan");
        Files.write(noExtension.toPath(), new byte[]{1, 2, 3});
        pick(third, R.id.etIdentityProof, noExtension);
        assertEquals("Invalid File Format.", ShadowToast.getTextOfLatestToast());

        // This file has a .jpg extension but text content, so only decoding it can reveal that it
        // is no image.
        File noImage = File.createTempFile("doc", ".jpg");
        Files.write(noImage.toPath(), "not a picture".getBytes());
        pick(third, R.id.etAddressProof, noImage);
        assertEquals("Invalid File Format.", ShadowToast.getTextOfLatestToast());
        // The refused pick leaves the field showing its prompt string, not the file name.
        assertEquals(third.getString(R.string.FileChosen), ((TextView) third.findViewById(R.id.etAddressProof)).getText().toString());
    }

    @Test
    public void registeredAgentSeesTheServersStatus() {
        // The credentials "agent4" belong to an agent who has already submitted, so the login goes
        // straight to the status screen.
        Activity_Check_Agent_Registration check = next(login("agent4", "pass@987"), Activity_Check_Agent_Registration.class);
        TextView status = check.findViewById(R.id.tvStatus);
        // The status arrives from the server after the screen opens, so the test waits for the
        // text.
        waitFor(() -> status.getText().length() > 0);
        assertEquals("Registration submitted. Verification pending.", status.getText().toString());
        assertEquals("BC2001", ((TextView) check.findViewById(R.id.tvBCID)).getText().toString());
        // Back asks first; the screen stays until the question is answered
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogText().contains("Do You Really Want To Exit ?"));
        assertFalse(check.isFinishing());
    }

    @Test
    public void firstStepRefusesMissingFieldBadEmailAndShortMobile() {
        // The screen is built directly without a login, because the first step's checks need no
        // session.
        Activity_Agent_Registration_First_Step first = Robolectric.buildActivity(Activity_Agent_Registration_First_Step.class).setup().get();
        fillFirstStep(first, "sanjay.yadav@example.com", "9876500003");
        // Each check below first repairs the previous error, so the toast asserted is produced by
        // exactly one bad field.
        type(first, R.id.etMiddleName, "");
        tap(first, R.id.btnNext);
        assertEquals("Enter Middle Name.", ShadowToast.getTextOfLatestToast());

        type(first, R.id.etMiddleName, "Lal");
        type(first, R.id.etEmail, "sanjay.example.com");
        tap(first, R.id.btnNext);
        assertEquals("Invalid Email Address", ShadowToast.getTextOfLatestToast());

        type(first, R.id.etEmail, "sanjay.yadav@example.com");
        type(first, R.id.etMobileNo, "98765");
        tap(first, R.id.btnNext);
        assertEquals("MobileNo cannot be less than 10 digits.", ShadowToast.getTextOfLatestToast());
        // None of the three taps got past validation, so no next screen was started.
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
