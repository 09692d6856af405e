/*
 * Asks Android for runtime permissions on behalf of the Activity last handed to getInstance. Each
 * single-permission method checks the current grant and returns true when it is already held;
 * otherwise it starts the system request and returns false. The user's answer arrives later in
 * that Activity's onRequestPermissionsResult under request code MY_PERMISSIONS_REQUEST_CALL_PHONE
 * (200). Call getInstance with the current Activity before any request, so the static field does
 * not point at an earlier one.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Holds the most recent Activity passed to getInstance in a static field.
 */
public class PermissionUtils {
    private static PermissionUtils instance = null;
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 200;// 拨打电话
    static Activity context;

    /**
     * Each call makes the given Activity the one that later requests act on.
     */
    public static PermissionUtils getInstance(Activity context) {

        if (instance == null) {

            instance = new PermissionUtils(context);
        }
        PermissionUtils.context = context;
        return instance;
    }

    private PermissionUtils(Activity context) {
        PermissionUtils.context = context;
    }

    /**
     * 判断有没有操作权限
     *
     * @param requestCode 操作权限请求码
     */
    public void needPermission(int requestCode) {
        // Runtime permission requests exist from API 23 (Marshmallow) on; below that, nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0之后进行权限申请
            requestAllPermissions(requestCode);
        }
    }

    public void requestAllPermissions(int requestCode) {
        // Requests storage read, camera, phone state and fine location together, without first
        // checking which are already granted.
        ActivityCompat.requestPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
    }

    /**
     * 请求用户给予拨打电话的权限
     *
     * @return 是否已有权限
     */
    public boolean requesCallPhonePermissions(int requestCode) {
        boolean hasPermission = false;
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held, so any
        // other value means the request has to be started.
        if (ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") != 0) {
            // The result comes back asynchronously, so false here means only that the request was
            // launched, not that the user refused.
            ActivityCompat.requestPermissions(context, new String[]{"android.permission.CALL_PHONE"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * 请求读取SD卡的权限
     *
     * @param requestCode （此方法已封装没用了）
     * @return 是否已有权限
     */
    public boolean requestReadSDCardPermissions(int requestCode) {
        boolean hasPermission = false;
        // Same check-then-request pattern as the call permission, applied to external storage
        // reads.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }


    public boolean requestCamerPermissions(int requestCode) {
        boolean hasPermission = false;
        // Camera variant; returns true without prompting when the grant already exists.
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
            ActivityCompat.requestPermissions(context, new String[]{"android.permission.CAMERA"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }


    public boolean requestReadConstantPermissions(int requestCode) {
        boolean hasPermission = false;
        // Contacts-read variant of the same pattern; a true return means no dialog was shown.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != 0) {
            ActivityCompat.requestPermissions(context, new String[]{"android.permission.READ_CONTACTS"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    public boolean requestGET_ACCOUNTSPermissions(int requestCode) {
        boolean hasPermission = false;
        // Account-listing variant; every variant shares one request code, so the callback must
        // inspect the returned permission names to tell them apart.
        if (ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS") != 0) {
            ActivityCompat.requestPermissions(context, new String[]{"android.permission.GET_ACCOUNTS"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    public boolean requestLocationPermissions(int requestCode) {
        boolean hasPermission = false;
        // Fine-location variant, for the same permission that requestAllPermissions includes in
        // its batch.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            ActivityCompat.requestPermissions(context, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }
}
