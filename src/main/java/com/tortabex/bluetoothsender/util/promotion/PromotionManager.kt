/*
 * Parses a JSON array of promoted apps once, at construction. On request it picks the first app
 * whose package is not installed and shows it in a custom dialog with its icon, title, text and
 * screenshot strip. The dialog's buttons close it, close it and finish the host activity, or open
 * the app's store page. When no app qualifies, the caller's fallback runs instead. Each call
 * builds a new Dialog.
 */
package com.tortabex.bluetoothsender.util.promotion

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tortabex.bluetoothsender.R

class PromotionManager(json: String) {
    var appInfos: List<AppInfo>? = null

    init {
        // Empty input leaves appInfos null, which showDialog handles by running the fallback. Gson
        // matches JSON field names to the property names, such as package_name.
        if (!TextUtils.isEmpty(json)) {
            appInfos = Gson().fromJson(json, Array<AppInfo>::class.java).toList()
        }
    }

    fun showDialog(context: Activity, noPromotionApp: () -> Unit) {
        // First promoted app that is not installed yet
        val appInfo = appInfos?.find { !isPackageInstalled(it.package_name, context) }
        // With apps [A installed, B missing, C missing], B is shown, and C waits until B is
        // installed. A null list also yields null here.
        if (appInfo != null) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_promotion)
            dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()
            val ivIcon: ImageView = dialog.findViewById(R.id.ivIcon)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            val tvMessage: TextView = dialog.findViewById(R.id.tvMessage)
            val btnExit: Button = dialog.findViewById(R.id.btnExit)
            val btnCancel: Button = dialog.findViewById(R.id.btnCancel)
            val btnInstall: Button = dialog.findViewById(R.id.btnInstall)
            val recyclerView: RecyclerView = dialog.findViewById(R.id.recyclerView)

            // Exit finishes the activity the dialog was shown over, not just the dialog.
            btnExit.setOnClickListener {
                dialog.dismiss()
                context.finish()
            }
            btnCancel.setOnClickListener { dialog.dismiss() }
            btnInstall.setOnClickListener {
                dialog.dismiss()
                openMarket(appInfo.package_name, context)
            }

            tvTitle.text = appInfo.name
            tvMessage.text = appInfo.text
            Glide.with(context).load(appInfo.icon).into(ivIcon)

            // The horizontal layout fits the wrap-width, full-height image views that ImageAdapter
            // creates.
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = ImageAdapter(appInfo.image)
            recyclerView.setHasFixedSize(true)
        } else {
            noPromotionApp()
        }
    }

    /**
     * A lookup that throws NameNotFoundException counts as not installed. Flag 0 asks for no extra
     * package details.
     */
    private fun isPackageInstalled(packageName: String?, context: Context): Boolean {
        var found = true
        try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            found = false
        }

        return found
    }

    /**
     * Tries the market: scheme first and falls back to the web details page when no activity
     * handles that URI.
     */
    internal fun openMarket(packageName: String, activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
        }

    }

}
