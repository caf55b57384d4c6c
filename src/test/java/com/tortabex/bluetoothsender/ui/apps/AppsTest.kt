/*
 * Tests the Apps screen. installApp registers packages before MainActivity starts, rows() waits
 * for the list to load, and choose() taps a row and one popup entry, returning the started intent.
 * Menu positions run send, store link, app info, uninstall. Sent APKs are copied into filesDir and
 * shared through FileProvider.
 */
package com.tortabex.bluetoothsender.ui.apps

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.Resources.ViewId
import com.tortabex.bluetoothsender.forgetFileProviderRoots
import com.tortabex.bluetoothsender.idleUntil
import com.tortabex.bluetoothsender.installApp
import com.tortabex.bluetoothsender.ui.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppsTest {
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Runs once per test, as JUnit builds a new instance for each, each with its own
     * TemporaryFolder.
     */
    init {
        forgetFileProviderRoots()
    }

    private lateinit var activity: MainActivity

    /**
     * Starts the activity only when called, so the packages installed before it are what the list
     * loads; the progress bar turning GONE marks loading done.
     */
    private fun rows(): List<View> {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val progress = activity.findViewById<View>(ViewId.progressBarApk)
        idleUntil { progress.visibility == View.GONE }
        val list = activity.findViewById<RecyclerView>(ViewId.recyclerViewApk)
        // Only rows the RecyclerView has laid out are children, which covers the one or two apps
        // these tests list.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the row, then the menu item at position in the popup that opens. */
    private fun choose(row: View, position: Int): Intent? {
        row.performClick()
        val menu = shadowOf(activity.application).latestPopupWindow.contentView as ListView
        menu.performItemClick(null, position, 0)
        idleUntil { true }
        // A start may go through the activity or the application context, so both are read; null
        // means nothing was started.
        return shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity
    }

    @Test
    fun listsUserAppsByNameWithSizeAndBanner() {
        val apk = temp.newFile("zoo.apk").apply { writeBytes(ByteArray(2048)) }
        installApp("com.example.zoo", "Zoo", apk.path)
        installApp("com.example.apple", "apple")
        installApp("com.example.settings", "Settings", system = true)
        val rows = rows()
        // Zoo before apple fits a case-sensitive order, where 'Z' sorts ahead of 'a'; the
        // FLAG_SYSTEM package is left out.
        assertEquals(listOf("Zoo", "apple"), rows.map { it.text(ViewId.tvName) })
        // 2048 bytes show as 2.000KB, that is 2048 / 1024 with three decimals; apple's APK path
        // has no file, so its size is unknown.
        assertEquals(listOf("2.000KB", activity.getString(R.string.label_unknown)), rows.map { it.text(ViewId.tvSize) })
        val ads = activity.findViewById<FrameLayout>(ViewId.adsContainer)
        assertTrue(ads.getChildAt(0) is AdView)
    }

    @Test
    fun sendApkSharesACopyThroughTheFileProvider() {
        val apk = temp.newFile("zoo.apk").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        installApp("com.example.zoo", "Zoo", apk.path)
        val row = rows().single()
        val chooser = choose(row, 0)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The APK is copied under the app's label into filesDir and shared as a FileProvider
        // content URI.
        assertEquals("content://com.tortabex.bluetoothsender.fileprovider/files/Zoo.apk", uri.toString())
        assertEquals("application/vnd.android.package-archive", send.type)
        assertArrayEquals(byteArrayOf(1, 2, 3), File(activity.filesDir, "Zoo.apk").readBytes())

        // An update installs a newer apk; sending again sends that one.
        apk.writeBytes(byteArrayOf(4, 5))
        // Moving the modified time a minute ahead makes the source plainly newer than the copy
        // made by the first send.
        apk.setLastModified(System.currentTimeMillis() + 60_000)
        choose(row, 0)
        assertArrayEquals(byteArrayOf(4, 5), File(activity.filesDir, "Zoo.apk").readBytes())
    }

    @Test
    fun sendApkOfAMissingFileShowsTheError() {
        installApp("com.example.gone", "Gone")
        // The default APK path has no file, so send starts nothing and an error toast follows
        // later, hence the wait.
        assertNull(choose(rows().single(), 0))
        idleUntil { ShadowToast.getLatestToast() != null }
        // utilcode's toast shows its text in a view of its own
        assertEquals(activity.getString(R.string.label_error_action), ShadowToast.getLatestToast().view!!.text(android.R.id.message))
    }

    @Test
    fun linkInfoAndUninstallStartTheirIntents() {
        installApp("com.example.zoo", "Zoo")
        val row = rows().single()
        val link = choose(row, 1)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.example.zoo", link.getStringExtra(Intent.EXTRA_TEXT))

        val info = choose(row, 2)!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.action)
        assertEquals(Uri.parse("package:com.example.zoo"), info.data)

        val uninstall = choose(row, 3)!!
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals("com.example.zoo", uninstall.data!!.schemeSpecificPart)
    }

    @Test
    fun appInfoFallsBackToTheAppList() {
        installApp("com.example.zoo", "Zoo")
        val row = rows().single()
        // With checkActivities on, starting an intent that no activity resolves throws; the
        // details intent has none, so the app must use the app list intent registered below.
        shadowOf(activity.application).checkActivities(true)
        val list = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(list, ResolveInfo())
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, choose(row, 2)!!.action)
    }
}
