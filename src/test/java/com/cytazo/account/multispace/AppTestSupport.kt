package com.cytazo.account.multispace

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cytazo.account.multispace.dialog.AddAppDialog
import com.cytazo.account.multispace.util.PrefsHelper
import com.cytazo.account.multispace.view.grid.DragGridView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the tests share: apps on the Robolectric device, the launcher started as Android starts it,
 * and waiting for the app's background threads. The app keeps its state in Kotlin objects, so each
 * test class runs in a JVM of its own (pom: reuseForks false).
 */
object AppTestSupport {
    /**
     * A getter, because each test gets its own application.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** A launchable app on the device, with its APK at /data/app/<package>/base.apk. */
    fun installApp(packageName: String, label: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().also {
            it.packageName = packageName
            it.applicationInfo = ApplicationInfo().also { info ->
                info.packageName = packageName
                info.sourceDir = "/data/app/$packageName/base.apk"
                info.nonLocalizedLabel = label
            }
        })
        val main = ComponentName(packageName, "$packageName.MainActivity")
        pm.addActivityIfNotPresent(main)
        // The launcher filter lets getLocalApps' MAIN/LAUNCHER query find the app.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).also { it.addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** MainActivity from the launcher intent; [returning] skips the first-run guide and popup. */
    fun startMain(returning: Boolean = true): MainActivity {
        if (returning) {
            PrefsHelper.putBoolean("is_new_user", false)
            PrefsHelper.putBoolean("show_action_guide", true)
        }
        // The same launch intent a launcher would send.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, while the app's background threads work. */
    fun waitFor(done: () -> Boolean) {
        // Wall-clock limit of 10 s; check throws IllegalStateException("timed out") when it
        // passes.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // Gives the background threads time to run between looper passes.
            Thread.sleep(10)
        }
    }

    /** Opens AddAppDialog with the add button, picks the apps by label, and confirms. */
    fun cloneApps(activity: MainActivity, vararg labels: String): AddAppDialog {
        // The add button is throttled to one click a second of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<View>(R.id.btn_add).performClick()
        idle()
        // Set by the click on the add button; null here means the dialog never opened.
        val dialog = activity.addAppDialog!!
        val list = dialog.findViewById<RecyclerView>(R.id.recycleView)
        for (label in labels) {
            // Only rows laid out on screen are searched; a label not shown throws
            // NoSuchElementException.
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_app_name).text == label }
            row.performClick()
        }
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        waitFor { !dialog.isShowing }
        return dialog
    }

    /** Chat and Mail on the device, the launcher started, and both cloned. */
    fun mainWithTwoClones(): MainActivity {
        installApp("com.example.chat", "Chat")
        installApp("com.example.mail", "Mail")
        return startMain().also { cloneApps(it, "Chat", "Mail") }
    }

    /**
     * Each page's grid is tagged with its page index.
     */
    fun grid(activity: MainActivity, page: Int = 0): DragGridView =
        activity.findViewById<View>(R.id.viewpager).findViewWithTag(page)
}
