package com.tortabex.bluetoothsender.util.promotion

import android.text.TextUtils

import com.google.android.gms.tasks.c
import com.google.android.gms.tasks.f
import com.google.firebase.remoteconfig.b_2
import com.tortabex.bluetoothsender.R

/**
 * Single instance through INSTANCE. promotionManager stays null until a fetch callback reads a
 * non-empty promote_apps_json, so callers must handle null.
 */
class RemoteConfigManager private constructor() {


    var promotionManager: PromotionManager? = null

    init {

        val configSettings = b_2.a_2().a(false).a()
        com.google.firebase.remoteconfig.a_2.a().a(R.xml.remote_config_defaults)
        com.google.firebase.remoteconfig.a_2.a().a(configSettings)
    }

    fun init() {
        // Cache expiration in seconds (one day)
        val cachHour = 86400L

        com.google.firebase.remoteconfig.a_2.a().a(cachHour)
                .a(object : c<Void> {
                    override fun onComplete(task: f<Void>) {
                        if (task.b()) {
                            com.google.firebase.remoteconfig.a_2.a().b()

                            val promotionAppJson = com.google.firebase.remoteconfig.a_2.a()
                                    .a(KEY_PROMOTE_APP_JSON)

                            // An empty value keeps any earlier manager instead of clearing it.
                            if (!TextUtils.isEmpty(promotionAppJson))
                                promotionManager = PromotionManager(promotionAppJson)
                        }
                    }
                })
    }

    companion object {


        val KEY_PROMOTE_APP_JSON = "promote_apps_json"
        /**
         * Created on first access, so the constructor's setup runs once per process.
         */
        val INSTANCE: RemoteConfigManager by lazy {
            RemoteConfigManager()
        }
    }
}
