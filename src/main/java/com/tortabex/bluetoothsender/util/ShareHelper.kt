/*
 * Builds and starts the system intents for sharing and app actions: sending chosen files or an
 * app's apk through a FileProvider, sharing a store link for a package, and opening an app's
 * settings or uninstall screen. Each File becomes a content URI through getFileUri, so it must lie
 * under a path that provider exposes, or getUriForFile throws. shareApk first copies the apk into
 * the private files directory. Only the settings screen and the link share catch a failure to
 * start an activity.
 */
package com.tortabex.bluetoothsender.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.content.FileProvider
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.tortabex.bluetoothsender.R
import java.io.File

object ShareHelper {

    /**
     * This authority has to match the one the FileProvider is declared with in the manifest.
     */
    fun getFileUri(context: Context, file: File): Uri = FileProvider.getUriForFile(context,
        "com.tortabex.bluetoothsender.fileprovider", file)

    /**
     * All files go into one ACTION_SEND_MULTIPLE intent, their URIs in list order, under a single
     * MIME type set for the whole batch.
     */
    fun shareFiles(context: Context, list: List<File>) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND_MULTIPLE
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.label_send))
            type = "image/jpeg"
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList<Uri>().apply {
                list.forEach {
                    add(getFileUri(context, it))
                }
            })
        }
        // Started directly without a chooser, and an ActivityNotFoundException is not caught here.
        context.startActivity(shareIntent)
    }

    fun openAppSettings(context: Context, appInfo: AppUtils.AppInfo) {
        try {
            // Tries this package's details page first and falls back to the general application
            // list if no activity handles it.
            val appSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            appSettings.data = Uri.parse("package:" + appInfo.packageName)
            context.startActivity(appSettings)
        }
        catch (e: ActivityNotFoundException) {
            val appSettings = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
            context.startActivity(appSettings)
        }
    }

    fun uninstallApp(context: Context, appInfo: AppUtils.AppInfo) {
        AppUtils.uninstallApp(appInfo.packageName)
    }


    /***
     * Copies the apk of the given app into the files directory and shares it.
     * @param context The [Context] context wherein the function is used.
     * @param appInfo The [AppInfo] of the package where the apk will be extracted from.
     */
    fun shareApk(context: Context, appInfo: AppUtils.AppInfo) {
        File(appInfo.packagePath).apply {
            // A package path that no longer exists shows the error toast and returns without
            // sharing.
            if (!exists()) {
                ToastUtils.showShort(context.getString(R.string.label_error_action))
                return
            }
            val fileName = "${appInfo.name}.apk"
            val destPath = File(context.filesDir, fileName)
            // The copy is named only after the app label; an existing file of that name is reused
            // unless the apk is newer, as after an update.
            if (!destPath.exists() || destPath.lastModified() < lastModified()) {
                FileUtils.copy(this, destPath)
            }
            Intent(Intent.ACTION_SEND).also {
                it.type = "application/vnd.android.package-archive"
                // The URI is built for the copy in filesDir, so the provider's paths must cover
                // that directory.
                val uri = getFileUri(context, destPath)
                it.putExtra(Intent.EXTRA_STREAM, uri)
                it.putExtra(
                    Intent.EXTRA_SUBJECT,
                    appInfo.name
                )
                // Wrapped in a chooser, so the user picks the target app on each share.
                context.startActivity(Intent.createChooser(it, context.getString(R.string.label_choose)))
            }
        }
    }

    /**
     * The subject is the app name and the text is a store link built from the package name; any
     * exception while building or starting the chooser ends in the error toast.
     */
    fun shareAppLink(context: Context, appInfo: AppUtils.AppInfo) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                appInfo.name
            )
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + appInfo.packageName
            )
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.label_choose)))
        }
        catch (e: Exception) {
            ToastUtils.showShort(context.getString(R.string.label_error_action))
        }
    }

}
