/*
 * Runs a block only if over 1000 ms passed since the last run, across all callers.
 */
package com.cytazo.account.multispace.util

import android.os.SystemClock

object ClickThrottle {
    private var lastRunTime = 0L

    fun runThrottled(block: () -> Unit) {
        if (SystemClock.uptimeMillis() - lastRunTime > 1000) {
            lastRunTime = SystemClock.uptimeMillis()
            block()
        }
    }
}
