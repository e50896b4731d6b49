/*
 * A tap on a grid cell counts one app click and starts AdsActivity with the clone's package, user
 * id and name. AdsActivity then launches Chat in the virtual environment and finishes. The same
 * intent with user id 1 ends in the app_invalid_tips toast instead.
 */
package com.cytazo.account.multispace

import android.content.Intent
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.AppTestSupport.grid
import com.cytazo.account.multispace.AppTestSupport.mainWithTwoClones
import com.cytazo.account.multispace.AppTestSupport.waitFor
import com.cytazo.account.multispace.util.PrefsHelper
import com.lody.virtual.client.ipc.VActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class LaunchTest {
    @Test
    fun tapLaunchesTheCloneOrToasts() {
        val main = mainWithTwoClones()
        val grid = grid(main)
        // Cell 0 is the Chat clone.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0))
        assertEquals(1, PrefsHelper.getInt("app_click_count", 0))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AdsActivity::class.java.name, intent.component!!.className)
        assertEquals("com.example.chat", intent.getStringExtra("package_name"))
        assertEquals(0, intent.getIntExtra("user_id", -1))
        assertEquals("Chat", intent.getStringExtra("app_name"))

        val ads = Robolectric.buildActivity(AdsActivity::class.java, intent).setup().get()
        // The launch finishes on its own time, so the test polls until AdsActivity is finishing.
        waitFor { ads.isFinishing }
        assertTrue(VActivityManager.get().isAppRunning("com.example.chat", 0))
        // The clone's own activity is started from the application, not from AdsActivity's shadow.
        assertEquals("com.example.chat", shadowOf(app).nextStartedActivity.component!!.packageName)

        // A copy of the launch intent with only the user id changed to 1. That user gets a toast
        // naming Chat instead of a launch.
        val other = Intent(intent).putExtra("user_id", 1)
        Robolectric.buildActivity(AdsActivity::class.java, other).setup()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.app_invalid_tips, "Chat"), ShadowToast.getTextOfLatestToast())
    }
}
