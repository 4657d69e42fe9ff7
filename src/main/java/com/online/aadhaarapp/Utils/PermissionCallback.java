package com.online.aadhaarapp.Utils;

/**
 * Called by PermissionHelper once every runtime permission the app asks for is granted. It may
 * run during the PermissionHelper constructor when the permissions are already held.
 */
public interface PermissionCallback {

    void onPermissionsGranted();
}
