/*
 * Collects the last part of an agent registration and submits it through a presenter. The four
 * spinner choices become numeric codes, four picked images become Base64 strings, and both join
 * the personal and shop details that arrive as intent extras. onCreate binds the views, attaches
 * or restores the presenter, fills the spinners and reads the extras before it sets any listener,
 * so every handler finds its fields ready. Each image slot opens a chooser with its own request
 * code, 101 to 104, and onActivityResult uses that code to route the result back to one slot.
 * There the file is checked by extension and size, decoded, scaled, compressed to JPEG and kept as
 * text. The string fields are the state that the listeners, the result handler and the submit call
 * share.
 */
package com.online.aadhaarapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import android.support.v7.app.AppCompatActivity;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PathUtils;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.contracts.RegistrationContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.AgentSubmitPresenterImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as the view side of the submit contract: it owns the form state and hands the sending to
 * the presenter, which is kept in the retained store so that loadPresenter can reuse it when it
 * finds it there.
 */
public class Activity_Agent_Registration_Third_Step extends AppCompatActivity
        implements RegistrationContract.AgentSubmitView {

    /**
     * Set in initPresenter, either newly built or taken from presenterStore; the register button
     * calls it, so initPresenter must run before any click.
     */
    private RegistrationContract.AgentSubmitPresenter presenter;

    private AadhaarAppUtils utils;
    /**
     * Built in the constructor and keyed by this class's name; createPresenter and loadPresenter
     * use it to keep the presenter under the simple name of the presenter interface.
     */
    private final RetainedStore presenterStore;
    /**
     * Created in onCreate with the saved state. onSaveInstanceState, onRequestPermissionsResult
     * and the request code 11 branch of onActivityResult all forward to it, so it must exist
     * before any of them runs.
     */
    private PermissionHelper permissionHelper;

    private Spinner shopTypeSpinner, qualificationSpinner, populationSpinner, locationSpinner;
    /**
     * Used as tappable slots: a click opens the image chooser, and the result handler writes
     * either the chosen file name or the FileChosen string into the slot.
     */
    private EditText identityProofEdit,addressProofEdit,shopPhotoEdit,passportPhotoEdit;

    private Button registerButton;

    /**
     * Elapsed-realtime moment of the last accepted register tap, in milliseconds since boot; zero
     * lets the first tap through once the device has been up for a second.
     */
    private long lastClickTime = 0;
    /**
     * Form values sent to the presenter in one call. Values from the earlier steps come from the
     * intent extras, the four type codes come from the spinners, and the four image fields hold
     * Base64 JPEG text or stay empty when no valid image is set. A missing extra key turns its
     * field into null, because Bundle.getString returns null for an absent key.
     */
    private String firstName = "", middleName="", lastName="",
            emailId = "", mobileNo="",phoneNo="",
            birthDate="",agentCityName="",
            pinCode="", shopName="", shopType="", qualificationType="",  populationType="",  locationType="",  stateId="", districtId="",  address="",
            block="", landmark="",  location="",  mohhalla="",  panNo="",
            identityProofImage = "", addressProofImage = "", shopPhotoImage = "", passportPhotoImage = "";

    /**
     * The store is made here, so the final field is set once per instance and is ready when
     * initPresenter asks whether it attached.
     */
    public Activity_Agent_Registration_Third_Step() {
        presenterStore = new RetainedStore(getFragmentManager(), Activity_Agent_Registration_Third_Step.class.getName());
    }

    /**
     * Gives the presenter this activity as its context, via getActivity.
     */
    @Override
    public Context getAppContext() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_registration_third_step);

        // The callback is empty, so a granted permission triggers no follow-up on this screen.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                //Dont need implement
            }
        });

        // Views must be bound first, since setupSpinners and every listener below use these
        // fields; bindViews also creates utils for the toasts in onActivityResult.
        bindViews();

        // Runs before any listener is set, so presenter is assigned by the time the register
        // button can fire.
        initPresenter();

        // Each spinner gets its list from a string-array resource, and the listeners below map a
        // position in that list to a code, so the order of each array decides which code is sent.
        setupSpinners();

        // Extras exist only when the previous step started this screen with them; without extras
        // every field keeps its empty default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            firstName = bundle.getString("FIRSTNAME");
            middleName = bundle.getString("MIDDLENAME");
            lastName = bundle.getString("LASTNAME");
            emailId = bundle.getString("EMAILID");
            mobileNo = bundle.getString("MOBILENO");
            phoneNo = bundle.getString("PHONENO");
            birthDate = bundle.getString("BirthDate");
            stateId = bundle.getString("STATEID");
            districtId = bundle.getString("DISTRICTID");
            address = bundle.getString("ADDRESS");
            block = bundle.getString("BLOCK");
            agentCityName = bundle.getString("AGENTCITYNAME");
            landmark = bundle.getString("LANDMARRK");
            location = bundle.getString("LOCATION");
            mohhalla = bundle.getString("MOHHALLA");
            panNo = bundle.getString("PANNO");
            pinCode = bundle.getString("PINCODE");
            shopName = bundle.getString("SHOPNAME");
        }

        // Maps a list position to a code one higher: position 0 gives "1" and position 4 gives
        // "5". A position past 4 leaves shopType at its last value.
        shopTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    shopType = "1";
                } else if (position == 1) {
                    shopType = "2";
                }else if (position == 2) {
                    shopType = "3";
                }else if (position == 3) {
                    shopType = "4";
                }else if (position == 4) {
                    shopType = "5";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Qualification uses the same mapping, for example position 2 gives "3"; positions beyond
        // 4 change nothing.
        qualificationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    qualificationType = "1";
                } else if (position == 1) {
                    qualificationType = "2";
                }else if (position == 2) {
                    qualificationType = "3";
                }else if (position == 3) {
                    qualificationType = "4";
                }else if (position == 4) {
                    qualificationType = "5";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Population has six codes, and position 5 gives "6", the highest one handled.
        populationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    populationType = "1";
                } else if (position == 1) {
                    populationType = "2";
                }else if (position == 2) {
                    populationType = "3";
                }else if (position == 3) {
                    populationType = "4";
                }else if (position == 4) {
                    populationType = "5";
                }else if (position == 5) {
                    populationType = "6";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Location has three codes, "1" to "3" for positions 0 to 2; any later position keeps the
        // previous code.
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    locationType = "1";
                } else if (position == 1) {
                    locationType = "2";
                }else if (position == 2) {
                    locationType = "3";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each slot passes its own request code, 101 to 104, and onActivityResult uses it to
        // choose which field and image string to fill.
        identityProofEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker(101);
            }
        });

        addressProofEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker(102);
            }
        });

        shopPhotoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker(103);
            }
        });

        passportPhotoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker(104);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                // The time is stored only for an accepted tap. Taps at 5000 ms and 5600 ms send
                // once; a third tap at 6100 ms sends again, because it comes 1100 ms after the
                // last accepted one.
                lastClickTime = SystemClock.elapsedRealtime();

                // No field is checked here. Values go as they stand, including empty image strings
                // and any null extras, together with the button and this activity as the view.
                presenter.sendRequest(firstName, middleName, lastName, emailId, mobileNo, phoneNo,
                        birthDate,stateId, districtId, address, block, agentCityName, landmark, location,
                        mohhalla, panNo, pinCode, shopName, shopType, qualificationType, populationType,
                        locationType, identityProofImage, addressProofImage, shopPhotoImage,
                        passportPhotoImage, registerButton, Activity_Agent_Registration_Third_Step.this);
            }
        });
    }

    /**
     * Looks up the spinners, the button and the image slots in the layout set by onCreate, so it
     * must run after setContentView; it also creates the utils helper.
     */
    private void bindViews() {
        utils = new AadhaarAppUtils();
        shopTypeSpinner = (Spinner) findViewById(R.id.spShopType);
        qualificationSpinner = (Spinner) findViewById(R.id.spQualificationType);
        populationSpinner = (Spinner) findViewById(R.id.spPopulationType);
        locationSpinner = (Spinner) findViewById(R.id.spLocationType);
        registerButton = (Button) findViewById(R.id.btnRegister);

        identityProofEdit = (EditText) findViewById(R.id.etIdentityProof);
        addressProofEdit = (EditText) findViewById(R.id.etAddressProof);
        shopPhotoEdit = (EditText) findViewById(R.id.etShopPhoto);
        passportPhotoEdit = (EditText) findViewById(R.id.etPassportPhoto);
    }

    private void setupSpinners() {
        // createFromResource fills the adapter from a string array. The closed spinner uses the
        // app's layout and the open list uses the platform dropdown item.
        ArrayAdapter<CharSequence> shopTypeAdapter = ArrayAdapter.createFromResource(this,
                R.array.ShopType, R.layout.layout_spinner_complaint_register);
        shopTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shopTypeSpinner.setAdapter(shopTypeAdapter);

        ArrayAdapter<CharSequence> qualificationAdapter = ArrayAdapter.createFromResource(this,
                R.array.QualificationType, R.layout.layout_spinner_complaint_register);
        qualificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualificationSpinner.setAdapter(qualificationAdapter);

        ArrayAdapter<CharSequence> populationAdapter = ArrayAdapter.createFromResource(this,
                R.array.PopulationType, R.layout.layout_spinner_complaint_register);
        populationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        populationSpinner.setAdapter(populationAdapter);

        ArrayAdapter<CharSequence> locationAdapter = ArrayAdapter.createFromResource(this,
                R.array.LocationType, R.layout.layout_spinner_complaint_register);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(locationAdapter);
    }

    /**
     * Opens the system chooser for images and starts it for a result under pickCode.
     */
    private void openFilePicker(int pickCode){
        int documentPickerRequestCode = pickCode;
        String[] mimeTypes = new String[]{"image/*"};
        Intent intent = new Intent();
        intent.setType((mimeTypes.length == 1) ? mimeTypes[0] : "*/*");
        // From KitKat on, EXTRA_MIME_TYPES lists the accepted types; older builds get them joined
        // into the type string instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        // ACTION_GET_CONTENT returns a content address in the result intent's data, which
        // onActivityResult reads.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),documentPickerRequestCode);
    }

    /**
     * Returns this activity; getAppContext uses it.
     */
    public Activity getActivity() {
        return this;
    }

    // region presenter initialisation
    public void initPresenter() {
        // The two helpers declare checked exceptions, which are wrapped in RuntimeException, so a
        // failure stops onCreate instead of leaving presenter unset.
        try {
            // When attach reports true a new presenter is built; otherwise the stored one is
            // looked up.
            if (presenterStore.attach())
                createPresenter(this);
            else
                loadPresenter(this);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a presenter bound to the given view and stores it under the simple name of the
     * presenter interface, the same key that loadPresenter reads.
     */
    private void createPresenter(RegistrationContract.AgentSubmitView v)
            throws java.lang.InstantiationException, java.lang.IllegalAccessException {
        presenter = new AgentSubmitPresenterImpl(v);
        presenterStore.putValue(RegistrationContract.AgentSubmitPresenter.class.getSimpleName(),
                presenter);
    }

    /**
     * Reuses the stored presenter and reattaches it to this view; if nothing is stored under the
     * key, it falls back to createPresenter.
     */
    private void loadPresenter(RegistrationContract.AgentSubmitView v)
            throws java.lang.InstantiationException, java.lang.IllegalAccessException {

        presenter =
                presenterStore.getValue(RegistrationContract.AgentSubmitPresenter.class.getSimpleName());
        if (presenter == null)
            createPresenter(v);
        else
            presenter.attachView(v);
    }
    // endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen, and the key event is still passed to the superclass, whose
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes each result by request code. Code 11 rechecks permissions, and codes 101 to 104 fill
     * the identity, address, shop and passport slots; each of those needs a non-null intent and
     * RESULT_OK, or nothing changes. In every slot, a non-image extension, a size outside 1 to
     * 199999 bytes, a read failure, or an image equal to another slot's clears that slot's string,
     * resets its field to FileChosen and shows a toast.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 is checked before the intent, so the permission recheck runs even with a null
        // intent or a cancelled result.
        if (requestCode == 11) {
            permissionHelper.recheckPermissions();
        }else if (data != null && requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // PathUtils turns the content address into a file path. The path serves only
                    // the extension and size checks; the pixels are read from the address itself.
                    Uri fullPhotoUri = data.getData();
                    String path;
                    path = PathUtils.getPath(this, fullPhotoUri);
                    // Takes the text from the last dot onward, for example ".jpg" from "scan.jpg";
                    // a path with no dot, or none at all, is no image. The comparison ignores case.
                    String extension = path == null || path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                    // equalsIgnoreCase already matches the upper-case forms, so .png, .jpg or
                    // .jpeg in any case passes.
                    if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")
                            || extension.equalsIgnoreCase(".PNG") || extension.equalsIgnoreCase(".JPG") || extension.equalsIgnoreCase(".JPEG")) {
                        File actualImage = new File(path);
                        // File.length gives 0 for a file that does not exist or cannot be read,
                        // and the next check rejects that.
                        long file_size = actualImage.length();
                        // The limit counts bytes on disk and is exclusive: 150000 passes, 200000
                        // is refused as too large, and 0 is refused too.
                        if (file_size > 0 && file_size < 200000) {
                            // The file name is shown before the image is read. If it cannot be
                            // opened or decoded, the catch below clears the slot and the field.
                            identityProofEdit.setText(actualImage.getName());
                            Bitmap bitmap = decodeImage(fullPhotoUri);
                            // Scales to exactly 500 by 500 pixels without filtering, whatever the
                            // source shape, so a 400 by 300 image is stretched in both directions.
                            bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
                            // The size limit checks the original file, but this string comes from
                            // the scaled bitmap recompressed by encodeBitmap, so its length does
                            // not follow from the file size.
                            identityProofImage = encodeBitmap(bitmap);

                            // Compares encoded contents, not names, against the other three slots.
                            // Picking the same file again gives the same string, so the newer pick
                            // is dropped and the earlier slot keeps it.
                            if (identityProofImage.equalsIgnoreCase(addressProofImage) ||
                                    identityProofImage.equalsIgnoreCase(shopPhotoImage) ||
                                    identityProofImage.equalsIgnoreCase(passportPhotoImage)){
                                identityProofImage = "";
                                identityProofEdit.setText(getString(R.string.FileChosen));
                                utils.showToast(this, "File with same name already exist.Please Select Another File.");
                            }

                        } else {
                            identityProofImage = "";
                            identityProofEdit.setText(getString(R.string.FileChosen));
                            utils.showToast(this, "File too large. File must be less than 200 kb.");
                        }
                    }else{
                        identityProofImage = "";
                        identityProofEdit.setText(getString(R.string.FileChosen));
                        utils.showToast(this, "Invalid File Format.");
                    }
                } catch (IOException e) {
                    // The IOException here comes from decodeImage when the address cannot be
                    // opened or holds no readable image; the file name already shown is replaced.
                    e.printStackTrace();
                    identityProofImage = "";
                    identityProofEdit.setText(getString(R.string.FileChosen));
                    utils.showToast(this, "Invalid File Format.");
                }
            }
        }else if (data != null && requestCode == 102) {
            // Same steps as the identity slot, for the address slot; its duplicate check compares
            // against the identity, shop and passport strings.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri fullPhotoUri = data.getData();
                    String path;
                    path = PathUtils.getPath(this, fullPhotoUri);
                    String extension = path == null || path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                    if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")
                            || extension.equalsIgnoreCase(".PNG") || extension.equalsIgnoreCase(".JPG") || extension.equalsIgnoreCase(".JPEG")) {
                        File actualImage = new File(path);
                        long file_size = actualImage.length();
                        if (file_size > 0 && file_size < 200000) {
                            addressProofEdit.setText(actualImage.getName());
                            Bitmap bitmap = decodeImage(fullPhotoUri);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
                            addressProofImage = encodeBitmap(bitmap);

                            if (addressProofImage.equalsIgnoreCase(identityProofImage) ||
                                    addressProofImage.equalsIgnoreCase(shopPhotoImage) ||
                                    addressProofImage.equalsIgnoreCase(passportPhotoImage)){
                                addressProofImage = "";
                                addressProofEdit.setText(getString(R.string.FileChosen));
                                utils.showToast(this, "File with same name already exist.Please Select Another File.");
                            }
                        } else {
                            addressProofImage = "";
                            addressProofEdit.setText(getString(R.string.FileChosen));
                            utils.showToast(this, "File too large. File must be less than 200 kb.");
                        }
                    }else{
                        addressProofImage = "";
                        addressProofEdit.setText(getString(R.string.FileChosen));
                        utils.showToast(this, "Invalid File Format.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    addressProofImage = "";
                    addressProofEdit.setText(getString(R.string.FileChosen));
                    utils.showToast(this, "Invalid File Format.");
                }
            }
        }else if (data != null && requestCode == 103) {
            // Same steps for the shop photo slot; its duplicate check compares against the
            // identity, address and passport strings.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri fullPhotoUri = data.getData();
                    String path;
                    path = PathUtils.getPath(this, fullPhotoUri);
                    String extension = path == null || path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                    if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")
                            || extension.equalsIgnoreCase(".PNG") || extension.equalsIgnoreCase(".JPG") || extension.equalsIgnoreCase(".JPEG")) {
                        File actualImage = new File(path);
                        long file_size = actualImage.length();
                        if (file_size > 0 && file_size < 200000) {
                            shopPhotoEdit.setText(actualImage.getName());
                            Bitmap bitmap = decodeImage(fullPhotoUri);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
                            shopPhotoImage = encodeBitmap(bitmap);

                            if (shopPhotoImage.equalsIgnoreCase(identityProofImage) ||
                                    shopPhotoImage.equalsIgnoreCase(addressProofImage) ||
                                    shopPhotoImage.equalsIgnoreCase(passportPhotoImage)){
                                shopPhotoImage = "";
                                shopPhotoEdit.setText(getString(R.string.FileChosen));
                                utils.showToast(this, "File with same name already exist.Please Select Another File.");
                            }
                        } else {
                            shopPhotoImage = "";
                            shopPhotoEdit.setText(getString(R.string.FileChosen));
                            utils.showToast(this, "File too large. File must be less than 200 kb.");
                        }
                    }else{
                        shopPhotoImage = "";
                        shopPhotoEdit.setText(getString(R.string.FileChosen));
                        utils.showToast(this, "Invalid File Format.");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    shopPhotoImage = "";
                    shopPhotoEdit.setText(getString(R.string.FileChosen));
                    utils.showToast(this, "Invalid File Format.");
                }
            }
        }else if (data != null && requestCode == 104) {
            // Same steps for the passport photo slot; its duplicate check compares against the
            // identity, address and shop strings.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri fullPhotoUri = data.getData();
                    String path;
                    path = PathUtils.getPath(this, fullPhotoUri);
                    String extension = path == null || path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                    if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")
                            || extension.equalsIgnoreCase(".PNG") || extension.equalsIgnoreCase(".JPG") || extension.equalsIgnoreCase(".JPEG")) {
                        File actualImage = new File(path);
                        long file_size = actualImage.length();
                        if (file_size > 0 && file_size < 200000) {
                            passportPhotoEdit.setText(actualImage.getName());
                            Bitmap bitmap = decodeImage(fullPhotoUri);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
                            passportPhotoImage = encodeBitmap(bitmap);

                            if (passportPhotoImage.equalsIgnoreCase(identityProofImage) ||
                                    passportPhotoImage.equalsIgnoreCase(addressProofImage) ||
                                    passportPhotoImage.equalsIgnoreCase(shopPhotoImage)){
                                passportPhotoImage = "";
                                passportPhotoEdit.setText(getString(R.string.FileChosen));
                                utils.showToast(this, "File with same name already exist.Please Select Another File.");
                            }
                        } else {
                            passportPhotoImage = "";
                            passportPhotoEdit.setText(getString(R.string.FileChosen));
                            utils.showToast(this, "File too large. File must be less than 200 kb.");
                        }
                    }else{
                        passportPhotoImage = "";
                        passportPhotoEdit.setText(getString(R.string.FileChosen));
                        utils.showToast(this, "Invalid File Format.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    passportPhotoImage = "";
                    passportPhotoEdit.setText(getString(R.string.FileChosen));
                    utils.showToast(this, "Invalid File Format.");
                }
            }
        }
    }

    /**
     * The picked image, read through its content address; the stream is closed again. Throws when
     * it cannot be opened or holds no image the decoder reads.
     */
    private Bitmap decodeImage(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode. Turning that into an
            // IOException sends it to the caller's catch, which clears the slot.
            if (bitmap == null) {
                throw new IOException("No image in " + uri);
            }
            return bitmap;
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into memory and returns the bytes as one-line
     * Base64, since NO_WRAP leaves out line breaks. If encoding throws, the trace is printed and
     * an empty string comes back, the same value as an unset slot.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        String imgString = "";
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        try {
            imgString = Base64.encodeToString(outStream.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgString;
    }

    // region permissions handling
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The helper writes its state into the bundle before the superclass saves it, and onCreate
        // passes the restored bundle back to the helper's constructor.
        permissionHelper.saveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the request code, the permissions and the grant results unchanged to the
        // helper.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // endregion
}
