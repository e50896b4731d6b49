/*
 * Launches AdsActivity as a clone launch twice. The first launch pulls an interstitial and stamps
 * AdManager.lastPullTime. The second launch, 29 minutes later, leaves the stamp unchanged.
 */
package com.cytazo.account.multispace

import android.content.Intent
import android.os.SystemClock
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.AppTestSupport.idle
import com.cytazo.account.multispace.dialog.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private fun openClone() {
        val intent = Intent(app, AdsActivity::class.java)
            .putExtra("package_name", "com.example.chat")
            .putExtra("user_id", 0)
            .putExtra("app_name", "Chat")
        Robolectric.buildActivity(AdsActivity::class.java, intent).setup()
        idle()
    }

    @Test
    fun interstitialOncePerPeriod() {
        // Moves uptime on 31 minutes before the first launch so that it can pull.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31))
        val openedAt = SystemClock.uptimeMillis()
        openClone()
        // The stamp must come from this launch, so it cannot be earlier than openedAt.
        val shownAt = AdManager.lastPullTime
        assertTrue(shownAt >= openedAt)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(29))
        openClone()
        assertEquals(shownAt, AdManager.lastPullTime)
    }
}
