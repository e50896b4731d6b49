/*
 * A launch intent built by ShortcutHelper opens MainActivity, which forwards straight to
 * AdsActivity with the clone's package, user id and name, then finishes. This is checked on a
 * fresh start and again through newIntent on an instance first started from the launcher.
 */
package com.cytazo.account.multispace

import android.app.Activity
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.util.PrefsHelper
import com.cytazo.account.multispace.util.ShortcutHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class ShortcutTest {
    /**
     * Reads the next started activity of the given main screen and requires it to be AdsActivity
     * carrying the Chat 1 clone. The main screen must be finishing.
     */
    private fun assertStraightToAds(main: Activity) {
        val ads = shadowOf(main).nextStartedActivity
        assertEquals(AdsActivity::class.java.name, ads.component!!.className)
        assertEquals("com.example.chat", ads.getStringExtra("package_name"))
        // In this example the user id matches the item's cloneIndex of 1.
        assertEquals(1, ads.getIntExtra("user_id", 0))
        // The display name, not rawName, is passed on.
        assertEquals("Chat 1", ads.getStringExtra("app_name"))
        assertTrue(main.isFinishing)
    }

    @Test
    fun shortcutOpensClone() {
        // Marks the user as returning so the first-run guide is not started ahead of the shortcut.
        PrefsHelper.putBoolean("is_new_user", false)
        val item = AppItem().apply {
            packageName = "com.example.chat"
            cloneIndex = 1
            name = "Chat 1"
            rawName = "Chat"
        }
        val shortcut = ShortcutHelper.createLaunchIntent(item)
        assertStraightToAds(Robolectric.buildActivity(MainActivity::class.java, shortcut).setup().get())
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // A main screen already running from the launcher intent must react the same way when the
        // shortcut arrives as a new intent.
        val running = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        assertStraightToAds(running.newIntent(shortcut).get())
    }
}
