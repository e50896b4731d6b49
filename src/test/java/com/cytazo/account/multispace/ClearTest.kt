/*
 * Runs both clones, white-lists mail's process, then clicks clear. MainActivity must start
 * ClearActivity, which stops chat while mail keeps running and then finishes within four more
 * seconds of looper time.
 */
package com.cytazo.account.multispace

import android.os.Looper
import android.view.View
import com.cytazo.account.multispace.AppTestSupport.mainWithTwoClones
import com.cytazo.account.multispace.AppTestSupport.waitFor
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.VActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class ClearTest {
    @Test
    fun clearStopsAllButWhiteListed() {
        val main = mainWithTwoClones()
        val am = VActivityManager.get()
        for (pkg in listOf("com.example.chat", "com.example.mail")) {
            VirtualAppManager.launchApp(pkg, 0, object : VirtualCore.UiCallback() {})
        }
        // Mail is white-listed in the virtual activity manager, so the clear must leave it
        // running.
        am.setProcessWhiteList(listOf("com.example.mail"))

        main.findViewById<View>(R.id.btn_clear).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ClearActivity::class.java.name, intent.component!!.className)
        val clear = Robolectric.buildActivity(ClearActivity::class.java, intent).setup().get()
        // Window focus is given by hand; the test relies on the clear starting from it.
        clear.onWindowFocusChanged(true)
        // The stop happens off the main thread, so the test waits rather than checking at once.
        waitFor { !am.isAppRunning("com.example.chat", 0) }
        assertTrue(am.isAppRunning("com.example.mail", 0))
        // Idles the looper past the delay before ClearActivity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(clear.isFinishing)
    }
}
