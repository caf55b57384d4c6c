/*
 * Sets up process-wide state when the app starts: it stores itself in the companion's instance,
 * sets up the utility library with its logging switched off, starts ads and remote config, and
 * then installs a global RxJava error handler that drops every error it receives.
 */
package com.tortabex.bluetoothsender

import android.support.multidex.MultiDexApplication
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.tortabex.bluetoothsender.util.AdHelper
import com.tortabex.bluetoothsender.util.promotion.RemoteConfigManager
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

class MyApplication : MultiDexApplication() {
    var timestamp = 0L

    companion object {
        lateinit var instance: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        initUtils()
        AdHelper.initAds(this)
        RemoteConfigManager.INSTANCE.init()
        setupRxErrorHandler()
    }

    private fun initUtils() {
        Utils.init(this)
        LogUtils.getConfig().setLogSwitch(false).setBorderSwitch(false)
    }

    private fun setupRxErrorHandler() {
        // Without a handler, RxJava sends undeliverable errors to the thread's uncaught-exception
        // handler; with this one they are silently ignored and the process keeps running.
        RxJavaPlugins.setErrorHandler(IgnoreErrorConsumer)
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // Swallow error
        }
    }

}
