/*
 * Hosts the photo grid. It sizes the grid by screen width, creates a MediaPathLoader, checks
 * storage permission and loads a banner ad. loadPhotos shows the progress bar and runs the loader.
 * On success it installs a new PhotoAdapter over the returned paths; on error it logs the failure,
 * shows a toast and hides the bar. Loading starts either directly from initViews when permission
 * is already granted or later from onRequestPermissionsResult, both through the PhotoPermissions
 * helpers.
 */
package com.tortabex.bluetoothsender.ui.photo

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.Resources
import com.tortabex.bluetoothsender.loader.MediaPathLoader
import com.tortabex.bluetoothsender.ui.base.BaseFragment
import com.tortabex.bluetoothsender.util.AdHelper

class PhotoFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_photo

    private var photoRepository: MediaPathLoader? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        val recyclerView = this.view!!.findViewById<RecyclerView>(Resources.ViewId.recyclerViewPhoto)
        recyclerView.setHasFixedSize(true)

        val screenWidth = ScreenUtils.getScreenWidth()
        // getDimension returns pixels and the result is truncated; for example, a 1080 px wide
        // screen with a 360 px column width gives 3 columns.
        val numberOfColumns = (screenWidth / resources.getDimension(R.dimen.column_width)).toInt()
        recyclerView.layoutManager = GridLayoutManager(context, numberOfColumns)
        // Must be created before requestPhotoPermission, which may call loadPhotos right away; if
        // photoRepository is null, loadPhotos shows the progress bar but never runs the loader.
        photoRepository = MediaPathLoader(this.context!!.contentResolver)

        requestPhotoPermission()

        val adsContainer = this.view!!.findViewById<FrameLayout>(Resources.ViewId.adsContainer)
        AdHelper.loadBannerAd(this.context!!, adsContainer)
    }

    fun loadPhotos() {

        view!!.findViewById<ProgressBar>(Resources.ViewId.progressBarPhoto).visibility = View.VISIBLE

        // Each successful load replaces the adapter, so any earlier selection is discarded.
        photoRepository?.execute(onNext = { photos ->
            val items = photos.toMutableList()
            val adapter = PhotoAdapter(items, activity as AppCompatActivity)
            view!!.findViewById<RecyclerView>(Resources.ViewId.recyclerViewPhoto).adapter = adapter
            view!!.findViewById<ProgressBar>(Resources.ViewId.progressBarPhoto).visibility = View.GONE
        }, onError = {
            it.printStackTrace()
            ToastUtils.showShort(getString(R.string.label_error_action))
            view!!.findViewById<ProgressBar>(Resources.ViewId.progressBarPhoto).visibility = View.GONE
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Passes the result to the PhotoPermissions helper, which checks the request code itself.
        onPermissionResult(requestCode, grantResults)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the pending load when the screen goes away; a pause lets it finish.
        photoRepository?.dispose()
    }

}
