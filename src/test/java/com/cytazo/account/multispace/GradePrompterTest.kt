/*
 * Checks when the grade prompt is due: at least three days since first open and at least five
 * recorded app clicks. Once markGradeShown has run, it stays off even with far larger values.
 */
package com.cytazo.account.multispace

import com.cytazo.account.multispace.dialog.GradePrompter
import com.cytazo.account.multispace.util.PrefsHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GradePrompterTest {
    /**
     * Sets first_open_time to the given days minus some minutes ago, resets the click count to
     * zero, then records the clicks.
     */
    private fun shouldShowAfter(days: Long, minutesLess: Long, clicks: Int): Boolean {
        val openedAgo = TimeUnit.DAYS.toMillis(days) - TimeUnit.MINUTES.toMillis(minutesLess)
        PrefsHelper.putLong("first_open_time", System.currentTimeMillis() - openedAgo)
        PrefsHelper.putInt("app_click_count", 0)
        repeat(clicks) { GradePrompter.recordAppClick() }
        return GradePrompter.shouldShowGrade()
    }

    @Test
    fun daysAndClicksBothNeededAndShownOnce() {
        // Three days less one minute is too soon even with five clicks, and three full days with
        // four clicks is too few.
        assertFalse(shouldShowAfter(3, 1, 5))
        assertFalse(shouldShowAfter(3, 0, 4))
        assertTrue(shouldShowAfter(3, 0, 5))
        GradePrompter.markGradeShown()
        assertFalse(shouldShowAfter(30, 0, 50))
    }
}
