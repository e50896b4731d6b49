/*
 * Opens feedback from the main menu and checks the three results of sending. Text shorter than ten
 * characters gives the less_10_word toast. When no mail activity resolves, the no_email toast
 * shows. Otherwise a mailto SENDTO intent starts with a fixed subject and a body whose first line
 * is the typed text.
 */
package com.cytazo.account.multispace

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.AppTestSupport.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class FeedbackTest {
    @Test
    fun feedback() {
        val main = startMain()
        main.findViewById<View>(R.id.menu_feedback).performClick()
        val opened = shadowOf(main).nextStartedActivity
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, opened).setup().get()
        // Returns the latest toast text overall, so after a send that shows no toast it may still
        // return an earlier one.
        fun send(content: String): String? {
            feedback.findViewById<EditText>(R.id.et_feedback_content).setText(content)
            feedback.findViewById<View>(R.id.send).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        // "123456789" has nine characters and is refused, while "1234567890" has ten and passes
        // the length check.
        assertEquals(app.getString(R.string.less_10_word), send("123456789"))
        // With checking on, starting an intent that no activity resolves throws, which is the path
        // that ends in the no_email toast.
        shadowOf(app).checkActivities(true)
        assertEquals(app.getString(R.string.no_email), send("1234567890"))
        // With checking off, the mail intent is recorded instead of failing.
        shadowOf(app).checkActivities(false)
        send("Works well")
        val mail = shadowOf(feedback).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("多开反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // Only the body's first line is compared, since more lines may follow it.
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT)!!.substringBefore("\n"))
    }
}
