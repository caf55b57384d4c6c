// Stand-in for remote config, which no registry here serves: the config and its settings. The
// server that it stands for is the map `server`, empty until a test's own call fills it. A fetch
// copies the server's values whatever the cache expiration, as nothing here is worth sparing, and
// gives a successful task; activating makes the fetched values the active ones.
package com.google.firebase.remoteconfig

import com.blankj.utilcode.util.Utils
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfigSettings private constructor(private val developerModeEnabled: Boolean) {
    class Builder {
        private var developerModeEnabled = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerModeEnabled = enabled
            return this
        }

        fun build() = FirebaseRemoteConfigSettings(developerModeEnabled)
    }
}

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String> = emptyMap()
    private var active: Map<String, String> = emptyMap()
    private var settings: FirebaseRemoteConfigSettings? = null

    /** Sets the defaults from an XML resource of entry elements, each with a key and a value. */
    fun setDefaults(resourceId: Int) {
        val parser = Utils.getApp().resources.getXml(resourceId)
        var key = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> defaults[key] = parser.nextText()
            }
        }
        parser.close()
    }

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    /** Fetches the server's values; cacheExpiration is in seconds. */
    fun fetch(cacheExpiration: Long): Task<Void> {
        // The returned task is already complete, unlike the SDK's, which completes only after the
        // network fetch.
        fetched = HashMap(server)
        return Tasks.forResult(null)
    }

    /** Activates the fetched values. */
    fun activateFetched() {
        // Returns nothing here, whereas the SDK's activateFetched returns whether fetched values
        // were activated.
        active = fetched
    }

    /** The active value, else the default, else "". */
    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance

        val server = HashMap<String, String>()
    }
}
