/*
 * Sends analytics events through Firebase Analytics. Every method logs a SELECT_CONTENT event
 * whose bundle holds an item name, an optional item id and a content type tag of click, shortcut,
 * install or show. The FirebaseAnalytics instance is built from App.instance on the first log
 * call, so the application instance must exist before any event is logged.
 */
package com.cytazo.account.multispace.events

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.bean.LocalAppInfo

object EventTracker {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls share one instance and
     * getInstance runs only once.
     */
    val analytics by lazy { FirebaseAnalytics.getInstance(App.instance.applicationContext) }


    /**
     * The package name becomes ITEM_ID and rawName becomes ITEM_NAME. It shares the "click" tag
     * with logClick, so the two events differ only in whether ITEM_ID is present.
     */
    fun logItemClick(appItem: AppItem) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, appItem.packageName)
            putString(FirebaseAnalytics.Param.ITEM_NAME, appItem.rawName)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click")
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    fun logShortcutClick(appName: String, packageName: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, packageName)
            putString(FirebaseAnalytics.Param.ITEM_NAME, appName)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "shortcut")
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    /**
     * Takes its id and name from LocalAppInfo instead of AppItem and tags the event "install".
     */
    fun logInstall(localApp: LocalAppInfo) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, localApp.packageName)
            putString(FirebaseAnalytics.Param.ITEM_NAME, localApp.appName)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "install")
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    /**
     * Like logClick, this puts no ITEM_ID. The caller's string becomes ITEM_NAME, and only the
     * content type tag separates shows from clicks.
     */
    fun logShow(event: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, event)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "show")
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    fun logClick(event: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, event)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click")
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }
}
