package com.tortabex.bluetoothsender.util

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.tortabex.bluetoothsender.MyApplication

class InterstitialAdListener(private val shouldShow: Boolean,
                             private val ad: InterstitialAd)
    : AdListener() {

    override fun onAdLoaded() {
        super.onAdLoaded()
        // Show right away when asked to and remember when it was shown
        if (shouldShow) {
            ad.show()
            // Milliseconds since the epoch, taken right after show() is called, not when the ad
            // closes.
            MyApplication.instance.timestamp = System.currentTimeMillis()
        }
    }
}
