package com.tortabex.bluetoothsender.ui.photo

import android.Manifest
import b.a.b_2

/**
 * onPermissionResult acts only on this code and ignores any other.
 */
private const val REQUEST_CODE = 0
private val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

fun PhotoFragment.requestPhotoPermission() {
    if (b_2.a(activity, *PERMISSIONS)) {
        loadPhotos()
    } else {
        requestPermissions(PERMISSIONS, REQUEST_CODE)
    }
}

fun PhotoFragment.onPermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE -> {
            // When b_2.a returns false, nothing is loaded and the progress bar stays hidden.
            if (b_2.a(*grantResults)) loadPhotos()
        }
    }
}
