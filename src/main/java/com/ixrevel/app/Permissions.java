package com.ixrevel.app;

/**
 * Callbacks of runtime permission requests (see BaseActivity.requestAppPermissions).
 */
public class Permissions {

    public interface OnPermissionsGrantedListener {
        void onPermissionsGranted();
    }
}
