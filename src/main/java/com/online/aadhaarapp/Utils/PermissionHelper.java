package com.online.aadhaarapp.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * Asks for the runtime permissions the manifest declares and runs the callback once all of them
 * are granted. When they are already held the callback runs inside the constructor, so the host
 * must have its views and presenter ready before it creates the helper.
 *
 * The host forwards onSaveInstanceState, onRequestPermissionsResult and, for request code 11
 * (the app settings screen this helper opens after a refusal), onActivityResult.
 */
public class PermissionHelper {

    private static final int REQUEST_PERMISSIONS = 10;
    private static final int REQUEST_SETTINGS = 11;
    private static final String KEY_REQUEST_PENDING = "PermissionHelper.requestPending";

    private final Activity activity;
    private final PermissionCallback callback;
    // True while a permission request is on screen, so a host recreated meanwhile does not ask twice.
    private boolean requestPending;

    public PermissionHelper(Activity activity, Bundle savedInstanceState, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        requestPending = savedInstanceState != null && savedInstanceState.getBoolean(KEY_REQUEST_PENDING);
        String[] missing = getMissingPermissions();
        if (missing.length == 0) {
            callback.onPermissionsGranted();
        } else if (!requestPending) {
            requestPending = true;
            ActivityCompat.requestPermissions(activity, missing, REQUEST_PERMISSIONS);
        }
    }

    public void saveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_REQUEST_PENDING, requestPending);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        requestPending = false;
        recheckPermissions();
    }

    /**
     * Runs the callback when every permission is now held; otherwise explains and offers the
     * app settings screen again. Called after the settings screen (request code 11) returns.
     */
    public void recheckPermissions() {
        if (getMissingPermissions().length == 0) {
            callback.onPermissionsGranted();
        } else {
            showSettingsDialog();
        }
    }

    private void showSettingsDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Permissions Required")
                .setMessage("This app needs the requested permissions to work. Grant them in Settings.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_SETTINGS);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The manifest's runtime (dangerous) permissions that are not granted yet. Install-time
     * permissions, and permissions the system does not know, cannot be asked for. Storage
     * permissions that the running Android version no longer grants to apps are left out too,
     * since asking for them never succeeds.
     */
    private String[] getMissingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        String[] requested = null;
        try {
            requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (requested != null) {
            for (String permission : requested) {
                if (!isGrantable(permission)) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    private boolean isGrantable(String permission) {
        try {
            PermissionInfo info = activity.getPackageManager().getPermissionInfo(permission, 0);
            if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < 30;
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < 33;
        }
        return true;
    }
}
