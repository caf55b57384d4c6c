/*
 * Formats the size of the APK file at packagePath, or returns the unknown label when that file
 * does not exist.
 */
package com.tortabex.bluetoothsender.ui.apps

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.tortabex.bluetoothsender.R
import java.io.File

fun AppUtils.AppInfo.formatAppSize(context: Context): String {
    val file = File(packagePath)
    return if (file.exists()) {
        FileUtils.getSize(file)
    } else {
        context.getString(R.string.label_unknown)
    }
}
