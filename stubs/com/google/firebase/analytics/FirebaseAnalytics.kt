// Stand-in for Firebase Analytics (com.google.firebase.analytics), written for this app from its
// callers; it is not that SDK's code. Events only go to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    /**
     * Event names go unvalidated here, unlike the real SDK.
     */
    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "$name $params")
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val CONTENT_TYPE = "content_type"
    }

    object Event {
        const val SELECT_CONTENT = "select_content"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"

        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): FirebaseAnalytics = instance
    }
}
