/*
 * Tests the promotion shown when back is pressed. Its JSON comes from remote config under
 * KEY_PROMOTE_APP_JSON, or is set straight on the RemoteConfigManager singleton. back() builds
 * MainActivity, presses back and returns the dialog shown, if any. The dialog offers the first
 * listed app that is not installed, with cancel, exit and install buttons.
 */
package com.tortabex.bluetoothsender.util.promotion

import android.app.Dialog
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.idleUntil
import com.tortabex.bluetoothsender.installApp
import com.tortabex.bluetoothsender.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PromotionTest {
    /**
     * Three apps in the order Notes, Maps, Mail; only Maps has images, two of them, which the
     * strip below counts.
     */
    private val json = """[
        {"name": "Notes", "package_name": "com.example.notes", "icon": "", "text": "Take notes", "image": []},
        {"name": "Maps", "package_name": "com.example.maps", "icon": "", "text": "Find places", "image": ["", ""]},
        {"name": "Mail", "package_name": "com.example.mail", "icon": "", "text": "Read mail", "image": []}]"""

    private lateinit var activity: MainActivity

    /**
     * The server map and the singleton are static, so both are reset after each test to keep
     * values from reaching the next.
     */
    @After
    fun forgetPromotion() {
        FirebaseRemoteConfig.server.clear()
        RemoteConfigManager.INSTANCE.promotionManager = null
    }

    private fun back(promotion: String?): Dialog? {
        // A null promotion leaves no manager at all.
        RemoteConfigManager.INSTANCE.promotionManager = promotion?.let { PromotionManager(it) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Reset so getLatestDialog sees only a dialog opened by this back press, and null
        // otherwise.
        ShadowDialog.reset()
        activity.onBackPressed()
        idleUntil { true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun remoteConfigJsonBecomesThePromotionAndAnEmptyOneKeepsIt() {
        FirebaseRemoteConfig.server[RemoteConfigManager.KEY_PROMOTE_APP_JSON] = json
        RemoteConfigManager.INSTANCE.init()
        // init finishes later, so the test waits for the manager to appear; the names keep the
        // JSON order.
        idleUntil { RemoteConfigManager.INSTANCE.promotionManager != null }
        val manager = RemoteConfigManager.INSTANCE.promotionManager!!
        assertEquals(listOf("Notes", "Maps", "Mail"), manager.appInfos!!.map { it.name })

        FirebaseRemoteConfig.server[RemoteConfigManager.KEY_PROMOTE_APP_JSON] = ""
        RemoteConfigManager.INSTANCE.init()
        idleUntil { true }
        // An empty value leaves the earlier manager in place rather than replacing or clearing it.
        assertSame(manager, RemoteConfigManager.INSTANCE.promotionManager)
    }

    @Test
    fun backShowsTheFirstAppNotInstalledAndCancelKeepsTheActivity() {
        installApp("com.example.notes", "Notes")
        val dialog = back(json)!!
        // Notes is installed, so Maps is the first app offered.
        assertEquals("Maps", dialog.text(R.id.tvTitle))
        assertEquals("Find places", dialog.text(R.id.tvMessage))
        val strip = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, strip.adapter!!.itemCount)
        assertEquals(LinearLayoutManager.HORIZONTAL, (strip.layoutManager as LinearLayoutManager).orientation)

        dialog.findViewById<TextView>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun exitClosesTheDialogAndTheActivity() {
        val dialog = back(json)!!
        dialog.findViewById<TextView>(R.id.btnExit).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun installOpensTheStoreElseTheWebPage() {
        back(json)!!.findViewById<TextView>(R.id.btnInstall).performClick()
        // Nothing is installed here, so Notes is offered and install first tries the store's
        // market URI.
        assertEquals(Uri.parse("market://details?id=com.example.notes"), shadowOf(activity).nextStartedActivity.data)

        // With checkActivities on, the market intent resolves to nothing and throws, so the app
        // falls back to the web page intent registered below.
        shadowOf(activity.application).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, ResolveInfo())
        back(json)!!.findViewById<TextView>(R.id.btnInstall).performClick()
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun backFinishesWithoutAPromotionOrWhenEveryAppIsInstalled() {
        assertNull(back(null))
        // Without a promotion, back finishes the activity and shows no dialog.
        assertTrue(activity.isFinishing)

        listOf("notes", "maps", "mail").forEach { installApp("com.example.$it", it) }
        // With every app installed there is nothing to offer, so back again finishes directly.
        assertNull(back(json))
        assertTrue(activity.isFinishing)
    }
}
