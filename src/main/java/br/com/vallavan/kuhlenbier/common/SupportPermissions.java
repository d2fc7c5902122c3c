/*
 * Asks at runtime only for the listed permissions the activity does not yet hold, all together
 * under request code 1, so the answer reaches the activity's onRequestPermissionsResult with that
 * code. Below API 23 it returns at once, because those versions grant permissions at install.
 */
package br.com.vallavan.kuhlenbier.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SupportPermissions {
    private static final int MY_PERMISSIONS_REQUEST = 1;

    public void requestForPermission(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> listPermissionsNeeded = new ArrayList<>();
        boolean lRet;

        for (String permission : permissions) {
            lRet = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!lRet) {
                listPermissionsNeeded.add(permission);
            }
        }
        // When every permission is already granted, no request or dialog is made.
        if (listPermissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST);
        }
    }

}
