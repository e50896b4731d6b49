/*
 * Creates and removes home-screen shortcuts that reopen MainActivity for one cloned app.
 * createLaunchIntent builds the target intent, which addShortcut sends to the launcher through the
 * legacy install-shortcut broadcast, optionally with a rescaled icon. pinShortcut does the same
 * through ShortcutManager on API 26 and later, and removeShortcut sends the matching uninstall
 * broadcast by name.
 */
package com.cytazo.account.multispace.util

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.support.annotation.RequiresApi
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.DragManager
import com.cytazo.account.multispace.MainActivity
import com.cytazo.account.multispace.bean.AppItem

object ShortcutHelper {
    fun createLaunchIntent(appItem: AppItem): Intent {
        val shortcutIntent = Intent(Intent.ACTION_MAIN)
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        shortcutIntent.setClass(App.instance.applicationContext, MainActivity::class.java)
        // The extras identify the clone for MainActivity: the clone index travels under
        // "app_user_id", and "from_shortcut" marks where the launch came from.
        shortcutIntent.putExtra("from_shortcut", true)
        shortcutIntent.putExtra("app_id", appItem.id)
        shortcutIntent.putExtra("app_package_name", appItem.packageName)
        shortcutIntent.putExtra("app_user_id", appItem.cloneIndex)
        shortcutIntent.putExtra("app_name", appItem.name)
        shortcutIntent.putExtra("app_raw_name", appItem.rawName)
        // The launcher fires this intent from outside the app, so the activity opens in a new
        // task.
        shortcutIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return shortcutIntent
    }

    fun addShortcut(intent: Intent, name: String, iconBitmap: Bitmap, duplicate: Boolean = false, shouldScale: Boolean = false) {
        val addIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
        if (shouldScale) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaleIcon(iconBitmap))
        } else {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap)
        }

        // With duplicate false, launchers that honor this extra skip adding a second shortcut with
        // the same name.
        addIntent.putExtra("duplicate", duplicate)
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
        App.instance.applicationContext.sendBroadcast(addIntent)
    }

    /**
     * Scales to a square whose side is the larger of the platform app icon size and the launcher's
     * large icon size; for example 144 px and 192 px give 192 x 192, and a launcher size of 0
     * falls back to 144.
     */
    private fun scaleIcon(iconBitmap: Bitmap): Bitmap {
        val smallIconWidth = App.instance.applicationContext.resources.getDimension(android.R.dimen.app_icon_size).toInt()
        var largeIconWidth = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            largeIconWidth = getLauncherIconSize()
        }

        if (largeIconWidth <= smallIconWidth) {
            largeIconWidth = smallIconWidth
        }

        return Bitmap.createScaledBitmap(iconBitmap, largeIconWidth, largeIconWidth, false)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun getLauncherIconSize(): Int {
        val activityManager = App.instance.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.launcherLargeIconSize
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun pinShortcut(context: Context, appItem: AppItem, shouldScale: Boolean = false) {
        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
        // When the launcher cannot pin shortcuts, the method does nothing.
        if (shortcutManager.isRequestPinShortcutSupported) {

            // Carries the same extras as createLaunchIntent, but sets the MAIN action without the
            // launcher category or task flag.
            val intent = Intent(context, MainActivity::class.java)
            intent.action = Intent.ACTION_MAIN
            intent.putExtra("from_shortcut", true)
            intent.putExtra("app_id", appItem.id)
            intent.putExtra("app_package_name", appItem.packageName)
            intent.putExtra("app_user_id", appItem.cloneIndex)
            intent.putExtra("app_name", appItem.name)
            intent.putExtra("app_raw_name", appItem.rawName)

            // The icon comes from DragManager.instance.dragBitmap, which must be set before this
            // call or the !! throws.
            val bitmap = if (shouldScale) {
                scaleIcon(DragManager.instance.dragBitmap!!)
            } else {
                DragManager.instance.dragBitmap!!
            }

            // The id joins package name and clone index, so package "pkg" with index 2 gives
            // "pkg2".
            val pinShortcutInfo = ShortcutInfo.Builder(context, appItem.packageName + appItem.cloneIndex)
                      .setIcon(Icon.createWithBitmap(bitmap))
                      .setShortLabel(appItem.name)
                      .setIntent(intent)
                      .build()

            // An empty broadcast whose sender is handed to requestPinShortcut as the callback
            // fired once pinning succeeds.
            val successCallback = PendingIntent.getBroadcast(/* context = */ context,
                                                             /* requestCode = */ 0,
                                                             /* intent = */ Intent(),
                                                             /* flags = */ PendingIntent.FLAG_UPDATE_CURRENT)
            shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.intentSender)

        }
    }

    fun removeShortcut(name: String) {
        val context = App.instance.applicationContext
        // Launchers that handle this broadcast match by name and by an intent that targets
        // MainActivity with MAIN and LAUNCHER; the clone extras are not included here.
        val intent = Intent("com.android.launcher.action.UNINSTALL_SHORTCUT")

        val shortcutIntent = Intent(Intent.ACTION_MAIN)
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        shortcutIntent.setClass(context, MainActivity::class.java)

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
        context.sendBroadcast(intent)
    }
}
