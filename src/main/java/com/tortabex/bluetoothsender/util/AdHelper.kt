/*
 * Sets up Google Mobile Ads: it initialises the SDK with the app id, builds banners that insert
 * themselves into a given container once loaded, and builds interstitials that start loading as
 * soon as they are created. Both ad kinds take their unit ids from string resources and use the
 * same plain request from buildAdRequest.
 */
package com.tortabex.bluetoothsender.util

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.tortabex.bluetoothsender.R

object AdHelper {

    fun initAds(context: Context) {
        MobileAds.initialize(context, context.getString(R.string.admob_app_id))
    }

    fun loadBannerAd(context: Context, viewGroup: ViewGroup) {
        // The AdView is not attached here; BannerAdListener adds it to viewGroup only after a load
        // succeeds, so a failed load leaves the container as it was.
        AdView(context).apply {
            adSize = AdSize.BANNER
            adUnitId = context.getString(R.string.admob_banner_id)
            adListener = BannerAdListener(this, viewGroup)
            loadAd(buildAdRequest())
        }
    }

    fun buildAdRequest(): AdRequest {
        return AdRequest.Builder()
            .build()
    }

    /**
     * With shouldShow true the listener shows the ad as soon as it loads; with false the caller
     * must check isLoaded and show it.
     */
    fun createInterstitialAd(context: Context, shouldShow: Boolean): InterstitialAd {
        return InterstitialAd(context).apply {
            adUnitId = context.getString(R.string.admob_instertitial_id)
            loadAd(buildAdRequest())
            adListener = InterstitialAdListener(shouldShow, this)
        }
    }

}
