/*
 * A lazily created shared instance sets Remote Config defaults and settings when it is
 * constructed. Calling init() then starts an asynchronous fetch. On success, the fetched values
 * are activated and promotionManager is built from the promotion JSON key. Until a fetch succeeds
 * with non-empty JSON, promotionManager stays null, so readers must check it.
 */
package com.tortabex.bluetoothsender.util.promotion

import android.text.TextUtils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tortabex.bluetoothsender.R

class RemoteConfigManager private constructor() {


    var promotionManager: PromotionManager? = null

    init {

        val configSettings = FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build()
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults)
        FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings)
    }

    fun init() {
        // Cache expiration in seconds (one day)
        val cacheExpiration = 86400L

        // Values fetched within the last 86400 seconds come from the cache instead of the network.
        FirebaseRemoteConfig.getInstance().fetch(cacheExpiration)
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (task.isSuccessful) {
                            // Activation makes the fetched values visible to getString. Without
                            // it, the read below would return the earlier or default value.
                            FirebaseRemoteConfig.getInstance().activateFetched()

                            val promotionAppJson = FirebaseRemoteConfig.getInstance()
                                    .getString(KEY_PROMOTE_APP_JSON)

                            // An empty value keeps any earlier promotionManager rather than
                            // clearing it.
                            if (!TextUtils.isEmpty(promotionAppJson))
                                promotionManager = PromotionManager(promotionAppJson)
                        }
                    }
                })
    }

    companion object {


        val KEY_PROMOTE_APP_JSON = "promote_apps_json"
        val INSTANCE: RemoteConfigManager by lazy {
            RemoteConfigManager()
        }
    }
}
