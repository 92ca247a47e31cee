/*
 * Static helpers for Android runtime permissions. getPermissions requests only the permissions in
 * a list that are not granted yet, and each request* wrapper passes it a fixed permission array
 * with the caller's request code. The system's answer therefore arrives in the activity's
 * onRequestPermissionsResult under that code. ifDontAskAgain shows a dialog naming the permission
 * group, and its confirm button calls goPermissionSetting to open the app's system settings page.
 * canDrawOverlays checks the overlay permission, reading the app-op directly from Android O on.
 */
package com.obtetec.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obtetec.ataxi.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionTool {
    
    /**
     * Only reads the current grant state; no prompt is shown.
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Granted permissions are filtered out so the prompt lists only missing ones; when all are
     * granted, no request is made and no result callback comes. Example: asking for fine and
     * coarse location with fine already granted requests only coarse.
     */
    public static void getPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]) , requestCode);
        }
    }

    /**
     * Same request as requestCallPermission.
     */
    public static void requestPhonePermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.CALL_PHONE }, requestCode);
    }

    public static void requestSMSPermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.RECEIVE_SMS }, requestCode);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.CAMERA }, requestCode);
    }

    public static void requestLocationPermission(Activity activity, int requestCode) {
        // Both location permissions are requested together, so the system shows one location
        // prompt.
        getPermissions(activity, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, requestCode);
    }

    public static void requestCallPermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.CALL_PHONE }, requestCode);
    }

    public static void requestContactsPermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.READ_CONTACTS }, requestCode);
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
    }

    public static void requestMediaImagePermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.READ_MEDIA_IMAGES }, requestCode);
    }

    public static void requestPhoneNumberPermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.READ_PHONE_NUMBERS }, requestCode);
    }

    public static void requestWriteCalendarPermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.WRITE_CALENDAR }, requestCode);
    }

    public static void requestReadCalendarPermission(Activity activity, int requestCode) {
        getPermissions(activity, new String[]{ Manifest.permission.READ_CALENDAR }, requestCode);
    }
    
    /**
     * Opens this package's app-details settings screen with startActivityForResult. The caller
     * gets onActivityResult with requestCode on return and can check permissions again there.
     */
    public static void goPermissionSetting(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void ifDontAskAgain(final Activity activity, String permission, final int requestCode) {
        String per = "";

        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                per = activity.getString(R.string.permission_location);
                break;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                per = activity.getString(R.string.permission_phone);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                per = activity.getString(R.string.permission_storage);
                break;
            case Manifest.permission.CAMERA:
                per = activity.getString(R.string.permission_camera);
                break;
        }

        // Any exception while building or showing the dialog is caught and ignored, so the caller
        // gets neither a dialog nor an error.
        try {
            JDialog.showDialog(
                    activity
                    , activity.getString(R.string.note)
                    , activity.getString(R.string.no_permission_msg).replace("@permission", per)
                    , activity.getString(R.string.no_permission_confirm)
                    , activity.getString(R.string.cancel)
                    , new DialogInterface.OnClickListener() {
                        // Confirm opens the settings screen and passes the caller's request code
                        // along.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goPermissionSetting(activity, requestCode);
                        }
                    }, true
                    , new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog and requests nothing.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
        }
    }

    /**
     * 浮窗悬浮权限检查
     */
    public static boolean canDrawOverlays(Context context) {
        // On O and above the app-op is read directly. MODE_ERRORED counts as denied, MODE_DEFAULT
        // defers to Settings.canDrawOverlays, and MODE_ALLOWED and MODE_IGNORED return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
            // Without the app-ops service, the check reports no permission.
            if (appOpsManager == null) {
                return false;
            } else {
                // Queries the overlay app-op for this process's uid and package; checkOpNoThrow
                // returns a mode instead of throwing a SecurityException.
                int mode = appOpsManager.checkOpNoThrow("android:system_alert_window",
                        android.os.Process.myUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_DEFAULT ? Settings.canDrawOverlays(context) : mode != AppOpsManager.MODE_ERRORED;
            }
        } else {
            // Below O the app-op is not consulted.
            return Settings.canDrawOverlays(context);
        }
    }
    
}
