/*
 * Opens the store's details page for this app's own package through a market: URI; any failure is
 * logged and swallowed.
 */
package com.cytazo.account.multispace.market

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.crashlytics.android.Crashlytics

object MarketUtils {
    /**
     * Opens this app's store page; without a store to open it, nothing happens.
     */
    fun openMarket(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Failures, such as no app handling market: URIs, go to Crashlytics and are not
            // rethrown.
            Crashlytics.logException(e)
        }
    }
}
