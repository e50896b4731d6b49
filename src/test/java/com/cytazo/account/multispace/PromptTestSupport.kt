package com.cytazo.account.multispace

import android.app.Activity
import androidx.test.platform.app.InstrumentationRegistry

/** Remote config answers and lifecycle steps for the prompt and ads tests. */
object PromptTestSupport {
    /** Makes the remote config stand-in answer [values] over its xml defaults. */
    @Suppress("UNCHECKED_CAST")
    fun remoteConfig(vararg values: Pair<String, String>) {
        // Writes the private field "defaults" by reflection; the name must match the field. Map
        // plus pairs lets the given keys replace the defaults for the same keys.
        val config = RemoteConfigManager.firebaseRemoteConfig
        val defaults = config.javaClass.getDeclaredField("defaults").apply { isAccessible = true }
        defaults.set(config, defaults.get(config) as Map<String, String> + values)
    }

    /** Pauses and resumes [activity], as leaving it and coming back does. */
    fun comeBack(activity: Activity) = InstrumentationRegistry.getInstrumentation().run {
        // Pause then resume runs the checks main makes on resume, as returning to it would.
        callActivityOnPause(activity)
        callActivityOnResume(activity)
    }
}
