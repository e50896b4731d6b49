/*
 * Tests the interstitial gate. A load happens only once the time since AdManager.lastPullTime
 * reaches the remote-config period, and never when show_ads_v5 is false.
 */
package com.cytazo.account.multispace

import android.os.SystemClock
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.AppTestSupport.idle
import com.cytazo.account.multispace.PromptTestSupport.remoteConfig
import com.cytazo.account.multispace.dialog.AdManager
import com.google.android.gms.ads.AdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private fun loadsAfter(millis: Long): Boolean {
        // Backdates the last pull so the load sees exactly millis of elapsed uptime.
        AdManager.lastPullTime = SystemClock.uptimeMillis() - millis
        var loaded = false
        AdManager.loadInterstitial(app, object : AdListener() {
            override fun onAdLoaded() {
                loaded = true
            }
        })
        idle()
        return loaded
    }

    @Test
    fun remoteConfigGateAndPullPeriod() {
        remoteConfig("ads_interstitial_time_period_v5" to "60000")
        // One millisecond short of the 60000 ms period blocks the load, while exactly 60000 ms
        // lets it through.
        assertEquals(listOf(false, true), listOf(59_999L, 60_000L).map { loadsAfter(it) })
        remoteConfig("show_ads_v5" to "false")
        assertFalse(loadsAfter(60_000))
    }
}
