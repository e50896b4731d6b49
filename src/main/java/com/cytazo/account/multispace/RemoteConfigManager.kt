/*
 * Wraps Firebase Remote Config in a singleton. The instance is set up lazily on first use, with
 * developer mode off and defaults taken from an XML resource. fetchConfig pulls new values,
 * reusing cached ones while the cache window has not expired, and activates them only on success.
 * The typed getters read whatever values are active when they are called, so until a fetch is
 * activated they return the defaults.
 */
package com.cytazo.account.multispace

import android.support.annotation.NonNull
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object RemoteConfigManager {
    /**
     * Settings and defaults are applied inside the lazy block, so they are already in place before
     * any fetch or getter first touches the instance.
     */
    val firebaseRemoteConfig: FirebaseRemoteConfig by lazy {
        val rc = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()

        rc.setConfigSettings(configSettings)
        rc.setDefaults(R.xml.remote_config_defaults)
        rc
    }
    private val fetchExecutor = Executors.newSingleThreadExecutor()
    private val cacheExpiration = TimeUnit.HOURS.toMillis(24) // 缓存为24小时，如需更新值，请设置较小值

    fun fetchConfig() {
        val fetchTask: Task<Void> = firebaseRemoteConfig.fetch(cacheExpiration)
        // Every fetch completes on the one single thread executor.
        fetchTask.addOnCompleteListener(fetchExecutor, object : OnCompleteListener<Void> {
            override fun onComplete(@NonNull task: Task<Void>) {
                if (task.isSuccessful) {
                    // A failed fetch is not activated, so the previously active values stay in
                    // effect.
                    firebaseRemoteConfig.activateFetched()
                }
            }
        })
    }

    val versionCode: Long
        get() = firebaseRemoteConfig.getLong("version_code")

    val isForceUpdate: Boolean
        get() = firebaseRemoteConfig.getBoolean("force_update")

    fun shouldShowAds(): Boolean {
        return firebaseRemoteConfig.getBoolean("show_ads_v5")
    }

    fun getAdsInterstitialTimePeriod(): Long {
        return firebaseRemoteConfig.getLong("ads_interstitial_time_period_v5")
    }

    val praiseAppsClickCount: Long
        get() = firebaseRemoteConfig.getLong("praise_apps_click_count")

    val praiseAppsDays: Long
        get() = firebaseRemoteConfig.getLong("praise_apps_days")
}
