// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), written for this app
// from its callers; it is not that SDK's code. There is no config server: values come only from
// the res/xml defaults, and every fetch fails.
package com.google.firebase.remoteconfig

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.Executor

class FirebaseRemoteConfig private constructor() {

    @Volatile
    private var settings: FirebaseRemoteConfigSettings? = null

    @Volatile
    private var defaults: Map<String, String> = emptyMap()

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        // Stored only; nothing here reads it, so developer mode changes nothing.
        this.settings = settings
    }

    /** Reads a `<defaultsMap>` of `<entry><key>k</key><value>v</value></entry>` from res/xml. */
    fun setDefaults(xmlResId: Int) {
        val context = currentApplication()
        if (context == null) {
            Log.w(TAG, "No application context; defaults not loaded")
            return
        }
        val parsed = HashMap<String, String>()
        val parser = context.resources.getXml(xmlResId)
        try {
            var tag: String? = null
            var key: String? = null
            var value: String? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "entry") {
                            key = null
                            value = null
                        }
                    }
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry" && key != null) {
                            parsed[key] = value ?: ""
                        }
                        tag = null
                    }
                }
                event = parser.next()
            }
        } finally {
            parser.close()
        }
        defaults = parsed
    }

    /** Always completes unsuccessfully, since there is no server to fetch from. */
    fun fetch(cacheSeconds: Long): Task<Void> {
        Log.i(TAG, "fetch (cache $cacheSeconds s): no config server")
        return FailedTask()
    }

    /** Nothing is ever fetched, so nothing is activated. */
    fun activateFetched(): Boolean = false

    fun getLong(key: String): Long = defaults[key]?.trim()?.toLongOrNull() ?: 0L

    /**
     * Unlike the real SDK, "t" and "y" read as false here.
     */
    fun getBoolean(key: String): Boolean =
        defaults[key]?.trim()?.lowercase() in setOf("true", "1", "yes", "on")

    private class FailedTask : Task<Void>() {

        override val isSuccessful: Boolean
            get() = false

        override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<Void>): Task<Void> {
            executor.execute { listener.onComplete(this) }
            return this
        }
    }

    companion object {
        private const val TAG = "FirebaseRemoteConfig"

        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance

        /** The running Application, found through ActivityThread (works on Android and Robolectric). */
        private fun currentApplication(): Context? =
            try {
                Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null) as? Context
            } catch (e: Exception) {
                null
            }
    }
}
