/*
 * Shows the installed apps in a list. An empty adapter is attached first; then AppListLoader is
 * started with the app's own package name, and each onNext batch is appended to the adapter and
 * hides the progress bar. A banner ad is loaded into the ads container in the same setup pass.
 */
package com.tortabex.bluetoothsender.ui.apps

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.Resources.ViewId
import com.tortabex.bluetoothsender.loader.AppListLoader
import com.tortabex.bluetoothsender.ui.base.BaseFragment
import com.tortabex.bluetoothsender.util.AdHelper

class ApkManagerFragment : BaseFragment() {
    override val layoutId = R.layout.fragment_apk_manager
    private lateinit var adapter: AppAdapter
    /**
     * This stays null until initViews runs. onDestroy uses a safe call, so nothing is disposed if
     * the views were never set up.
     */
    private var loader: AppListLoader? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) = with(view) {

        findViewById<RecyclerView>(ViewId.recyclerViewApk).layoutManager = LinearLayoutManager(this@ApkManagerFragment.context)
        val list = ArrayList<AppUtils.AppInfo>()
        adapter = AppAdapter(list)
        findViewById<RecyclerView>(ViewId.recyclerViewApk).adapter = adapter

        findViewById<RecyclerView>(ViewId.recyclerViewApk).setHasFixedSize(true)

        // This start time lets the log report the load time in seconds. For example, 2500 ms
        // elapsed prints as 2.5s.
        val start = System.currentTimeMillis()
        loader = AppListLoader(this@ApkManagerFragment.context!!.packageName)
        loader?.execute(
            onNext = {
                LogUtils.e("List size: ${it.size}, time: ${(System.currentTimeMillis() - start) / 1_000f}s")
                adapter.addItems(it)
                findViewById<ProgressBar>(ViewId.progressBarApk).apply { visibility = View.GONE }
            }
        )

        AdHelper.loadBannerAd(this@ApkManagerFragment.context!!, findViewById<FrameLayout>(ViewId.adsContainer))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops loader results from reaching the adapter after the fragment is
        // destroyed.
        loader?.dispose()
    }
}
