/*
 * Follows a new user's first run. The main screen starts GuideActivity for result with request
 * code 1001. Closing the guide returns RESULT_OK and stores is_new_user as false. Once that result
 * is delivered, a three-step action guide popup appears that taps advance and then close. A second
 * start of the main screen shows neither the guide nor the popup.
 */
package com.cytazo.account.multispace

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.cytazo.account.multispace.AppTestSupport.startMain
import com.cytazo.account.multispace.guide.GuideActivity
import com.cytazo.account.multispace.util.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class FirstRunTest {
    /**
     * Advances the paused main looper by the given milliseconds, running every task due in that
     * time.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun guideThenPopupThenNeitherAgain() {
        // The main screen is started with returning set to false. The first activity it starts is
        // the guide.
        val main = startMain(returning = false)
        assertEquals(GuideActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(1001, started.requestCode)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, started.intent).setup().get()
        guide.findViewById<View>(R.id.btn_close).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(guide).resultCode)
        assertFalse(PrefsHelper.getBoolean("is_new_user", true))

        // Hands the guide's result to the main screen as onActivityResult would receive it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(guide).resultIntent)
        // The popup appears only after a delay that fits within 500 ms.
        idleFor(500)
        val popup = main.actionGuidePopup!!
        val content = popup.contentView
        // Each tap is an ACTION_UP at (0, 0) on the popup's root. The first two taps show steps 2
        // and 3, and the third closes the popup.
        val tap = { content.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0)) }
        tap()
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.guide_2).visibility)
        tap()
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.guide_3).visibility)
        tap()
        assertFalse(popup.isShowing)

        // is_new_user is now false, so even after a full second nothing is started and no popup
        // exists.
        val again = startMain(returning = false)
        idleFor(1000)
        assertNull(shadowOf(again).nextStartedActivity)
        assertNull(again.actionGuidePopup)
    }
}
