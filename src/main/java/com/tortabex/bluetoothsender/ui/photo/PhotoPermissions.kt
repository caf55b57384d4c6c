/*
 * Makes photo loading depend on READ_EXTERNAL_STORAGE using PermissionsDispatcher's
 * PermissionUtils: photos load immediately if the permission is granted, otherwise the fragment
 * asks for it and loads once the result grants it.
 */
package com.tortabex.bluetoothsender.ui.photo

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CODE = 0
private val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

fun PhotoFragment.requestPhotoPermission() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSIONS)) {
        loadPhotos()
    } else {
        // The result comes back to PhotoFragment.onRequestPermissionsResult, which forwards it to
        // onPermissionResult.
        requestPermissions(PERMISSIONS, REQUEST_CODE)
    }
}

fun PhotoFragment.onPermissionResult(requestCode: Int, grantResults: IntArray) {
    // Results for any other request code are ignored.
    when (requestCode) {
        REQUEST_CODE -> {
            // When verifyPermissions returns false, nothing is loaded and the progress bar stays
            // hidden.
            if (PermissionUtils.verifyPermissions(*grantResults)) loadPhotos()
        }
    }
}
