/*
 * Swaps an apk list and a photo screen in one content frame from a side drawer, and sends a third
 * drawer item to a file selection whose files go to ShareHelper.shareFiles. Views come through
 * vId, which caches lookups in viewCache, so the toolbar, drawer and navigation view are looked up
 * once each. onCreate installs the drawer listener, makes the toolbar's home button open the
 * drawer through onOptionsItemSelected, and starts loading an interstitial ad that onDestroy shows
 * only if it has finished loading. Back presses go through the remote promotion manager when one
 * exists, and the activity finishes once its dialog is done.
 */
package com.tortabex.bluetoothsender.ui.main

import a.a.a.a.d.d
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.InterstitialAd
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.Resources
import com.tortabex.bluetoothsender.ui.apps.ApkManagerFragment
import com.tortabex.bluetoothsender.ui.photo.PhotoFragment
import com.tortabex.bluetoothsender.util.AdHelper
import com.tortabex.bluetoothsender.util.ShareHelper
import com.tortabex.bluetoothsender.util.promotion.RemoteConfigManager
import java.io.File

class MainActivity : AppCompatActivity() {

    /**
     * replaceFragment uses these tags to tell which screen is showing, so each screen needs its
     * own tag.
     */
    private val photoTag = "photo"
    private val apkTag = "apk"

    /**
     * Created with shouldShow false, so it loads without showing itself and is shown only from
     * onDestroy.
     */
    private var interstitialAd: InterstitialAd? = null

    // Views already looked up by id
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // vId returns a nullable View, and this cast throws if the layout lacks the id.
        setSupportActionBar(vId(Resources.ViewId.toolbarMain) as Toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // The up arrow is swapped for a menu icon; pressing it opens the drawer in
            // onOptionsItemSelected instead of navigating up.
            setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp)
        }
        (vId(Resources.ViewId.navigationView) as NavigationView).setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.nav_apk -> {
                        replaceFragment(ApkManagerFragment(), apkTag)
                        menuItem.isChecked = true
                        (vId(Resources.ViewId.drawerLayout) as DrawerLayout).closeDrawers()
                        return true
                    }
                    R.id.nav_photo -> {
                        replaceFragment(PhotoFragment(), photoTag)
                        menuItem.isChecked = true
                        (vId(Resources.ViewId.drawerLayout) as DrawerLayout).closeDrawers()
                        return true
                    }
                    // Returning false leaves this item unchecked and the drawer open, so the
                    // current screen's item stays marked.
                    R.id.nav_file -> {
                        pickFiles()
                        return false
                    }
                    else -> return true
                }
            }
        })
        // Start on the apk list, with its drawer item checked to match; a recreated activity keeps
        // the screen and drawer item that it restores.
        if (savedInstanceState == null) {
            replaceFragment(ApkManagerFragment(), apkTag)
            (vId(Resources.ViewId.navigationView) as NavigationView).menu.findItem(R.id.nav_apk).isChecked = true
        }

        interstitialAd = AdHelper.createInterstitialAd(this, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                (vId(Resources.ViewId.drawerLayout) as DrawerLayout).openDrawer(Gravity.START)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does nothing when the requested tag is already showing: picking nav_apk on the apk list
     * keeps the list as it is, and the new fragment from the caller is dropped.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        // On first launch the frame is empty, so the tag read from it is null and any tag passes
        // the check below.
        val currentFragment = supportFragmentManager?.findFragmentById(R.id.content_frame)
        LogUtils.e("Tag $tag, displaying tag: ${currentFragment?.tag}")
        if (tag == currentFragment?.tag) {
            return
        }
        supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.content_frame, fragment, tag)
                ?.commit()
    }

    private fun pickFiles() {
        val properties = a.a.a.a.b.a.a()
            .a(true)
            .a()

        d.a()
            .a(properties)
            .a(object : d.b {
                // An empty list means there is nothing to send, so no share intent is started.
                override fun a(list: MutableList<File>) {
                    if (list.isNotEmpty()) {
                        ShareHelper.shareFiles(this@MainActivity, list)
                    }
                }
            })
            .a().a(supportFragmentManager, null)
    }

    override fun onBackPressed() {
        // The elvis branch runs whenever this block yields null, which includes a null
        // promotionManager; otherwise finish() waits until the dialog calls back.
        RemoteConfigManager.INSTANCE.promotionManager?.run {
            showDialog(this@MainActivity) {
                finish()
            }
        } ?: run {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // An ad that is still loading is dropped together with the activity.
        interstitialAd?.run {
            if (isLoaded) {
                show()
            }
        }
    }

    /**
     * The cache is created on first use; a null lookup counts as a miss, so an id missing from the
     * layout is searched again on every call.
     */
    fun vId(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
