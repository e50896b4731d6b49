/*
 * Opens the white-list screen from the main menu, which lists both clones. Checking Chat and
 * leaving stores com.example.chat as true under white_list. After both clones are launched in the
 * virtual environment, KillAllRunnable stops only the one not on the list.
 */
package com.cytazo.account.multispace

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cytazo.account.multispace.AppTestSupport.idle
import com.cytazo.account.multispace.AppTestSupport.mainWithTwoClones
import com.cytazo.account.multispace.util.PrefsHelper
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.VActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class WhiteListTest {
    @Test
    fun checkedAppIsSavedAndKeptRunning() {
        val main = mainWithTwoClones()
        main.findViewById<View>(R.id.menu_clear_white_list).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(ClearWhiteListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycleView)
        // The rows are the RecyclerView's laid-out children, which covers both entries here.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(setOf("Chat", "Mail"), rows.map { it.findViewById<TextView>(R.id.name).text }.toSet())
        rows.first { it.findViewById<TextView>(R.id.name).text == "Chat" }.findViewById<View>(R.id.checkbox).performClick()
        // The choice is saved on leaving the screen, and idle() lets that work finish before the
        // preferences are read.
        screen.onBackPressed()
        idle()
        assertEquals(mapOf("com.example.chat" to true), PrefsHelper.getAll("white_list"))

        val am = VActivityManager.get()
        for (pkg in listOf("com.example.chat", "com.example.mail")) {
            // Each clone is started as user 0 with a callback that does nothing.
            VirtualAppManager.launchApp(pkg, 0, object : VirtualCore.UiCallback() {})
        }
        // Runs on the test thread, so the running state can be read right after it returns.
        KillAllRunnable.run()
        assertTrue(am.isAppRunning("com.example.chat", 0))
        assertFalse(am.isAppRunning("com.example.mail", 0))
    }
}
