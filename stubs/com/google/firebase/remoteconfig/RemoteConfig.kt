// Stand-in for remote config under the names that the app calls, which no registry here serves:
// a_2 is the config, b_2 its settings. The server that it stands for is the map `server`, empty
// until a test's own call fills it. A fetch copies the server's values whatever the cache
// expiration, as nothing here is worth sparing, and completes successfully on the main thread;
// activating makes the fetched values the active ones.
package com.google.firebase.remoteconfig

import com.blankj.utilcode.util.Utils
import com.google.android.gms.tasks.f
import org.xmlpull.v1.XmlPullParser

class b_2 private constructor(private val developerModeEnabled: Boolean) {
    class a_2 {
        private var developerModeEnabled = false

        fun a(enabled: Boolean): a_2 {
            developerModeEnabled = enabled
            return this
        }

        fun a() = b_2(developerModeEnabled)
    }
}

class a_2 private constructor() {
    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String> = emptyMap()
    private var active: Map<String, String> = emptyMap()
    private var settings: b_2? = null

    /** Sets the defaults from an XML resource of entry elements, each with a key and a value. */
    fun a(resourceId: Int) {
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

    fun a(settings: b_2) {
        this.settings = settings
    }

    /** Fetches the server's values; cacheExpiration is in seconds. */
    fun a(cacheExpiration: Long): f<Void> {
        fetched = HashMap(server)
        return f<Void>().apply { complete(true) }
    }

    /** Activates the fetched values. */
    fun b() {
        active = fetched
    }

    /** The active value, else the default, else "". */
    fun a(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private val instance = a_2()

        fun a() = instance

        val server = HashMap<String, String>()
    }
}
