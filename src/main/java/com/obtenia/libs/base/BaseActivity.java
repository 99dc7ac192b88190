package com.obtenia.libs.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obtenia.miogo.network.AccountSpiceService;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that call the account API or ask for permissions: a spice manager that runs
 * while the screen is started, and runtime permission requests answered through a listener.
 */
public class BaseActivity extends Activity {

    public interface PermissionListener {
        /**
         * isGranted: every permission asked for is granted.
         */
        void onPermissionResult(boolean isGranted);
    }

    private static final int PERMISSION_REQUEST_CODE = 1001;

    private SpiceManager spiceManager = new SpiceManager(AccountSpiceService.class);
    private PermissionListener permissionListener;

    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        // Pending requests are cancelled, and their listeners are not called after this.
        spiceManager.shouldStop();
        super.onStop();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * Asks for those of permissions that are not granted yet and answers listener from
     * onRequestPermissionsResult; it answers at once when all are granted already, or before
     * Android 6, where they are granted at install. A later call replaces a listener still
     * waiting.
     */
    public void checkPermissions(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionResult(true);
            return;
        }
        permissionListener = listener;
        requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        // An interrupted request comes back with no results: nothing was granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        PermissionListener listener = permissionListener;
        permissionListener = null;
        listener.onPermissionResult(granted);
    }
}
