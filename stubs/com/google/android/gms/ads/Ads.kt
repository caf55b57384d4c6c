// Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves: only the
// members that the app calls. There is no network: a load reports a loaded ad to the listener
// later, on the main thread, and showing an interstitial only logs that it was called.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

object MobileAds {
    /**
     * Only logs, whereas the SDK's initialize starts the SDK itself.
     */
    fun initialize(context: Context, appId: String) {
        Log.i("MobileAds", "initialize $appId")
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

/** Posts the loaded report; the listener is read when it runs, so one set after loadAd gets it. */
private fun reportLoaded(onLoaded: () -> Unit) {
    Handler(Looper.getMainLooper()).post(onLoaded)
}

/** A plain grey view in place of the banner, as large as its ad size in dp. */
class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(((adSize?.width ?: 0) * density).toInt(), ((adSize?.height ?: 0) * density).toInt())
    }

    /**
     * Neither adSize nor adUnitId is checked here, whereas the SDK's AdView throws when either is
     * unset at loadAd.
     */
    fun loadAd(request: AdRequest) = reportLoaded { adListener?.onAdLoaded() }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) = reportLoaded {
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        Log.i("InterstitialAd", "show() called for $adUnitId")
    }
}
