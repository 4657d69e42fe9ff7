/*
 * Shows the back camera in a preview surface and feeds its frames to a QR-only barcode detector,
 * returning the first code found to the caller. onCreate builds the detector and camera source;
 * surfaceCreated starts the camera once the CAMERA permission is held, asking for it otherwise,
 * and surfaceDestroyed stops it. The detector calls receiveDetections on its own thread, which
 * hands the result to the UI thread to set it and finish.
 */
package com.online.aadhaarapp.QRCodeScanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.online.aadhaarapp.R;

import java.io.IOException;

/**
 * Reads a QR code (the Aadhaar card's) with the back camera, opened for result (request code 9001)
 * by the transaction screens. The first code read is returned with result code
 * CommonStatusCodes.SUCCESS and the vision Barcode under "Barcode"; Back returns no data.
 */
public class BarcodeCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Detector.Processor<Barcode> {

    public static final String BarcodeObject = "Barcode";
    /**
     * Request code of the camera permission prompt, matched in onRequestPermissionsResult;
     * unrelated to the caller's request code.
     */
    private static final int REQUEST_CAMERA = 2;

    private SurfaceView preview;
    private CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        preview = (SurfaceView) findViewById(R.id.svCameraPreview);
        BarcodeDetector detector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
        // The activity itself is the processor, so each frame's detections arrive in
        // receiveDetections.
        detector.setProcessor(this);
        cameraSource = new CameraSource.Builder(this, detector).setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true).build();
        // The camera needs an existing surface, so starting it waits for surfaceCreated.
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant starts the camera; on a denial or an empty grantResults the screen stays
        // without a preview.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startCamera() {
        try {
            cameraSource.start(preview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraSource.stop();
    }

    /** Called by the detector, off the main thread, for each camera frame it has read. */
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        if (barcodes.size() == 0) {
            return;
        }
        // When one frame holds several codes, the one at index 0 of the sparse array is returned.
        final Barcode barcode = barcodes.valueAt(0);
        // setResult and finish run on the UI thread because this callback runs on the detector's
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra(BarcodeObject, barcode);
                setResult(CommonStatusCodes.SUCCESS, data);
                finish();
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Freed here rather than in surfaceDestroyed, so a recreated surface can start the same
        // source again.
        cameraSource.release();
    }
}
