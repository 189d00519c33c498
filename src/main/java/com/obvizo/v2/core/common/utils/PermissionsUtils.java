/*
 * Checks runtime permissions with the application context, asks for them from an activity or
 * fragment with fixed request codes, and shows long toasts when they are refused.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;

/**
 * Runtime permission checks and requests (location, camera, storage).
 * Request codes: 1 location, 2 storage, 4 several at once.
 */
public class PermissionsUtils {

    /**
     * The answer comes back in onRequestPermissionsResult of the requesting activity or fragment
     * with these codes, which is where callers tell the requests apart.
     */
    private static final int REQUEST_CODE_LOCATION = 1;
    private static final int REQUEST_CODE_STORAGE = 2;
    private static final int REQUEST_CODE_MULTIPLE = 4;

    //region CHECKS

    /**
     * True when fine or coarse location is granted.
     */
    public static boolean isLocationPermissionGranted() {
        // Either permission is enough, so coarse-only access counts as granted.
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public static boolean isStoragePermissionGranted() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean isGranted(String permission) {
        // Uses the application context, so checks work without any activity or fragment at hand.
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    //endregion

    //region REQUESTS

    public static void requestLocationPermissionFromActivity(Activity activity) {
        // Both location permissions are asked for together; the user may grant only coarse, which
        // isLocationPermissionGranted accepts.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE_LOCATION);
    }

    public static void requestStoragePermissionFromFragment(Fragment fragment) {
        // Fragment.requestPermissions sends the result to this fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
    }

    public static void requestMultiplePermissionFromFragment(Fragment fragment, String[] permissions) {
        fragment.requestPermissions(permissions, REQUEST_CODE_MULTIPLE);
    }

    //endregion

    //region REFUSAL MESSAGES

    public static void showToastForLocationPermission() {
        // The application context lets the message show even after the screen that asked has gone.
        Toast.makeText(GBApplication.getAppContext(), R.string.core_utils_location_permission_needed, Toast.LENGTH_LONG).show();
    }

    public static void showToastForStoragePermission() {
        Toast.makeText(GBApplication.getAppContext(), R.string.core_utils_storage_permission_needed, Toast.LENGTH_LONG).show();
    }

    //endregion
}
