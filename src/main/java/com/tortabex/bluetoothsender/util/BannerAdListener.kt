/*
 * Adds a banner to its container only after it has loaded, first detaching it from any parent it
 * has, because addView rejects a view that already has one.
 */
package com.tortabex.bluetoothsender.util

import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

class BannerAdListener(private val adView: AdView, private val viewGroup: ViewGroup) : AdListener() {

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.parent?.run {
            (this as ViewGroup).removeView(adView)
        }
        viewGroup.addView(adView)
    }
}
