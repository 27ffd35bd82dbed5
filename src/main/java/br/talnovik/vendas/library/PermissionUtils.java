/*
 * Checks Android runtime permissions and requests only the ones not yet granted, returning whether
 * the caller may proceed right away.
 */
package br.talnovik.vendas.library;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static boolean validate(Activity activity, int requestCode, String... permissions) {
        List<String> list = new ArrayList<>();
        for (String permission: permissions) {

            boolean ok = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!ok) {
                list.add(permission);
            }
        }

        // With no permissions passed, or all of them granted, no request is made and the caller
        // continues at once.
        if (list.isEmpty()) {
            return true;
        }

        String[] newPermissions = new String[list.size()];
        list.toArray(newPermissions);
        // The result callback receives the caller's requestCode.
        ActivityCompat.requestPermissions(activity, newPermissions, requestCode);
        // False tells the caller to wait for the permission result callback instead of continuing.
        return false;
    }
}
