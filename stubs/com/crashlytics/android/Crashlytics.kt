// Stand-in for Crashlytics (com.crashlytics.android), written for this app from its callers; it
// is not that SDK's code. Reports only go to the log.
package com.crashlytics.android

import android.util.Log

object Crashlytics {

    private const val TAG = "Crashlytics"

    @JvmStatic
    fun log(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, "Non-fatal exception", throwable)
    }
}
