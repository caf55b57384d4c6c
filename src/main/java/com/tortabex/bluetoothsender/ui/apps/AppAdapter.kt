/*
 * Binds each AppUtils.AppInfo to an item_apk row showing its icon, its name and the size from
 * formatAppSize. Tapping a row opens a popup menu anchored on its "more" icon. handleMenuItem then
 * routes the chosen entry to the matching ShareHelper action for that row's app.
 */
package com.tortabex.bluetoothsender.ui.apps

import android.content.Context
import android.support.v7.widget.PopupMenu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.Resources.ViewId
import com.tortabex.bluetoothsender.ui.base.BaseRecyclerAdapter
import com.tortabex.bluetoothsender.ui.base.BaseViewHolder
import com.tortabex.bluetoothsender.util.ShareHelper
import org.jetbrains.anko.sdk25.coroutines.onClick

class AppAdapter(
    list: MutableList<AppUtils.AppInfo>
) : BaseRecyclerAdapter<AppUtils.AppInfo>(list, R.layout.item_apk) {

    override fun createHolderForView(view: View) = ApkViewHolder(view)

    /**
     * The holder is inner, so it belongs to this adapter instance. onClick defaults to null, so
     * createHolderForView passes no position callback to BaseViewHolder.
     */
    inner class ApkViewHolder(
        itemView: View,
        onClick: ((Int) -> Unit)? = null
    ) : BaseViewHolder<AppUtils.AppInfo>(itemView, onClick) {
        override fun bind(data: AppUtils.AppInfo) = with(itemView) {
            findViewById<ImageView>(ViewId.ivIcon).setImageDrawable(data.icon)
            findViewById<TextView>(ViewId.tvName).text = data.name
            findViewById<TextView>(ViewId.tvSize).text = data.formatAppSize(context)

            // Tapping the row opens the actions menu anchored on the "more" icon
            onClick {
                PopupMenu(itemView.context, findViewById<ImageView>(ViewId.ivMoreApk)).apply {
                    inflate(R.menu.menu_apk)
                    show()
                    // Returning true marks the click as consumed. The lambda uses the data from
                    // the bind call that set this listener.
                    setOnMenuItemClickListener { handleMenuItem(itemView.context, it.itemId, data);true }
                }
            }
        }

        private fun handleMenuItem(context: Context, itemId: Int, info: AppUtils.AppInfo) {
            // Any id other than these four entries does nothing.
            when (itemId) {
                R.id.action_send_apk -> ShareHelper.shareApk(context, info)
                R.id.action_send_link -> ShareHelper.shareAppLink(context, info)
                R.id.action_app_info -> ShareHelper.openAppSettings(context, info)
                R.id.action_uninstall -> ShareHelper.uninstallApp(context, info)
            }
         }
    }

}
