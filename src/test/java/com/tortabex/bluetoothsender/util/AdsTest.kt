/*
 * Tests AdHelper. A banner is added to its container only once its load completes. An interstitial
 * shows on load only when asked, and recording the show time in MyApplication.instance.timestamp
 * goes with that.
 */
package com.tortabex.bluetoothsender.util

import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.tortabex.bluetoothsender.MyApplication
import com.tortabex.bluetoothsender.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bannerJoinsItsContainerOnceLoadedAndMovesOnALaterLoad() {
        val first = FrameLayout(app)
        AdHelper.loadBannerAd(app, first)
        assertEquals(0, first.childCount)
        idleUntil { first.childCount == 1 }
        val banner = first.getChildAt(0) as AdView

        val second = FrameLayout(app)
        // Calling the listener again with a second container moves the banner there, taking it out
        // of the first, since a view has one parent.
        BannerAdListener(banner, second).onAdLoaded()
        assertEquals(0, first.childCount)
        assertSame(second, banner.parent)
    }

    @Test
    fun interstitialShowsOnLoadOnlyWhenAskedAndRecordsTheTime() {
        AdHelper.createInterstitialAd(app, false)
        idleUntil { true }
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty())
        // With false the ad loads, but nothing is shown or logged and the timestamp stays zero.
        assertEquals(0L, MyApplication.instance.timestamp)

        val before = System.currentTimeMillis()
        val ad = AdHelper.createInterstitialAd(app, true)
        idleUntil { ad.isLoaded }
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size)
        assertTrue(MyApplication.instance.timestamp in before..System.currentTimeMillis())
    }
}
