/*
 * Tests MainActivity's navigation drawer, the screens it swaps into content_frame, the picker
 * behind the Files item, the interstitial shown on destroy, and the RxJava error handler. Each
 * test gets a fresh activity from the field initializers, since JUnit builds a new instance per
 * test. pick() fires a drawer item and flushes the main looper, so fragment transactions and
 * drawer moves finish.
 */
package com.tortabex.bluetoothsender.ui.main

import a.a.a.a.d.d
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import com.tortabex.bluetoothsender.MyApplication
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.Resources.ViewId
import com.tortabex.bluetoothsender.forgetFileProviderRoots
import com.tortabex.bluetoothsender.idleUntil
import com.tortabex.bluetoothsender.ui.apps.ApkManagerFragment
import com.tortabex.bluetoothsender.ui.photo.PhotoFragment
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val drawer = activity.findViewById<DrawerLayout>(ViewId.drawerLayout)
    private val navigation = activity.findViewById<NavigationView>(ViewId.navigationView)

    init {
        // Property initializers above run first, so the activity is already set up when the cache
        // is cleared; only later FileProvider lookups see the cleared cache.
        forgetFileProviderRoots()
    }

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    /** Draws a frame first: the drawer slides only while frames are drawn. */
    private fun drawerOpen(): Boolean {
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        return drawer.isDrawerOpen(GravityCompat.START)
    }

    private fun pick(itemId: Int) {
        navigation.menu.performIdentifierAction(itemId, 0)
        idleUntil { true }
    }

    @Test
    fun startShowsToolbarDrawerAndAppsScreen() {
        assertSame(activity.application, MyApplication.instance)
        val toolbar = activity.findViewById<Toolbar>(ViewId.toolbarMain)
        assertEquals(activity.getString(R.string.app_name), toolbar.title)
        assertNotNull(toolbar.navigationIcon)
        assertTrue(screen() is ApkManagerFragment)
        assertTrue(navigation.menu.findItem(R.id.nav_apk).isChecked)
        // The three items are nav_apk, nav_photo and nav_file.
        assertEquals(3, navigation.menu.size())
    }

    @Test
    fun drawerOpensFromHomeAndSwapsScreens() {
        val toolbar = activity.findViewById<Toolbar>(ViewId.toolbarMain)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        idleUntil { drawerOpen() }

        pick(R.id.nav_photo)
        val photos = screen()
        assertTrue(photos is PhotoFragment)
        assertTrue(navigation.menu.findItem(R.id.nav_photo).isChecked)
        // Choosing a screen also closes the drawer, which needs drawn frames to finish sliding.
        idleUntil { !drawerOpen() }

        // Choosing the screen already shown keeps the same fragment instance rather than replacing
        // it.
        pick(R.id.nav_photo)
        assertSame(photos, screen())
        pick(R.id.nav_apk)
        assertTrue(screen() is ApkManagerFragment)
    }

    @Test
    fun recreatingKeepsTheScreenShown() {
        pick(R.id.nav_photo)
        // recreate rebuilds the activity from saved state; controller.get then returns the new
        // activity, while the fields still point at the old one.
        controller.recreate()
        idleUntil { true }
        val activity = controller.get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is PhotoFragment)
        assertTrue(activity.findViewById<NavigationView>(ViewId.navigationView).menu.findItem(R.id.nav_photo).isChecked)
    }

    /**
     * The Files item opens the picker without being checked and without closing the drawer; the
     * returned dialog belongs to the only fragment of class d.
     */
    private fun openPicker(): AlertDialog {
        drawer.openDrawer(GravityCompat.START)
        idleUntil { drawerOpen() }
        pick(R.id.nav_file)
        assertTrue(drawerOpen())
        assertFalse(navigation.menu.findItem(R.id.nav_file).isChecked)
        return activity.supportFragmentManager.fragments.filterIsInstance<d>().single().dialog as AlertDialog
    }

    @Test
    fun filesSharesTheCheckedFilesInOneSend() {
        val root = Environment.getExternalStorageDirectory()
        File(root, "a.txt").writeText("a")
        File(root, "b.txt").writeText("b")
        val dialog = openPicker()
        // Positions 0 and 1 are expected to be a.txt and b.txt, as the URIs below show.
        dialog.listView.performItemClick(null, 0, 0)
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { !dialog.isShowing }

        val sent = shadowOf(activity).nextStartedActivity
        // Both checked files go out in one ACTION_SEND_MULTIPLE, each as a content URI rather than
        // a file path.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.action)
        val uris = sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("a.txt", "b.txt"), uris.map { it.lastPathSegment })
        assertTrue(uris.all { it.scheme == "content" })
    }

    @Test
    fun filesWithNothingCheckedSharesNothing() {
        File(Environment.getExternalStorageDirectory(), "a.txt").writeText("a")
        val dialog = openPicker()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { !dialog.isShowing }
        // Confirming with nothing checked starts no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun interstitialLoadedAtStartIsShownOnDestroy() {
        // Flushing the looper lets the interstitial requested at start finish loading before
        // destroy; one log entry under that tag marks the single show.
        idleUntil { true }
        controller.pause().stop().destroy()
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size)
    }

    @Test
    fun undeliverableRxErrorsAreSwallowed() {
        val uncaught = mutableListOf<Throwable>()
        // RxJava passes an error with no handler installed to the current thread's uncaught
        // handler, so catching it here shows whether the app set its own RxJavaPlugins handler.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            RxJavaPlugins.onError(IllegalStateException("late"))
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertTrue(uncaught.isEmpty())
    }
}
