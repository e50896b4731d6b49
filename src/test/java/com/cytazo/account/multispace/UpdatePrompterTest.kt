/*
 * Checks UpdatePrompter's two rules. Of the remote version codes 0, 1 and 2, only 2 counts as
 * needing an update. The show-time timeout holds before any record, not right after
 * recordShowTime, not 23 hours later, and does hold 25 hours later.
 */
package com.cytazo.account.multispace

import com.cytazo.account.multispace.PromptTestSupport.remoteConfig
import com.cytazo.account.multispace.dialog.UpdatePrompter
import com.cytazo.account.multispace.util.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UpdatePrompterTest {
    /**
     * Each call merges another version_code over the defaults and reads isUpdateNeeded afresh.
     */
    private fun neededFor(remoteVersion: Int): Boolean {
        remoteConfig("version_code" to "$remoteVersion")
        return UpdatePrompter.isUpdateNeeded
    }

    private fun timeoutAfter(hours: Long): Boolean {
        // Stores a show time the given number of hours in the past under LAST_UPDATE_SHOW_TIME.
        val shownAt = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours)
        PrefsHelper.putLong("LAST_UPDATE_SHOW_TIME", shownAt)
        return UpdatePrompter.isShowTimeTimeout
    }

    @Test
    fun newerVersionAndOnceADay() {
        assertEquals(listOf(false, false, true), listOf(0, 1, 2).map { neededFor(it) })
        // No show time has been stored yet at this point, and that already counts as timed out.
        assertTrue(UpdatePrompter.isShowTimeTimeout)
        UpdatePrompter.recordShowTime()
        assertFalse(UpdatePrompter.isShowTimeTimeout)
        assertEquals(listOf(false, true), listOf(23L, 25L).map { timeoutAfter(it) })
    }
}
