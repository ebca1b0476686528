/*
 * Gates the camera launch on WRITE_EXTERNAL_STORAGE. checkStoragePermission runs the callback when
 * the permission is held; otherwise it sends a request whose answer reaches the activity's
 * onRequestPermissionsResult, where permissionResult judges it. The request path never calls the
 * callback.
 */
package com.pelmetia.colorpicker

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

object PermissionUsage {
    fun checkStoragePermission(
        context: Context,
        activity: Activity,
        requestCode: Int,
        f: () -> Unit,
    ) {
        if (storagePermissionBoolean(context))
            f()
        else requestStoragePermission(activity, requestCode)
    }

    private fun storagePermissionBoolean(context: Context): Boolean {
        return context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestStoragePermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
            requestCode
        )
    }

    fun permissionResult(grantResults: IntArray): Boolean {
        // True only for exactly one granted entry, matching the single-permission request; an
        // empty array counts as denied.
        return grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }
}
