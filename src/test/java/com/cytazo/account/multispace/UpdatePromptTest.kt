/*
 * With a remote version_code of 2 and force_update true, the main screen shows its update dialog.
 * The negative button is hidden and back does not close the dialog. After it is dismissed, pausing
 * and resuming the screen must not show it again.
 */
package com.cytazo.account.multispace

import android.view.View
import com.cytazo.account.multispace.AppTestSupport.startMain
import com.cytazo.account.multispace.PromptTestSupport.comeBack
import com.cytazo.account.multispace.PromptTestSupport.remoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class UpdatePromptTest {
    @Test
    fun forcedUpdateOncePerDay() {
        // The values are merged over the remote config defaults before the screen starts, so its
        // first check sees them.
        remoteConfig("version_code" to "2", "force_update" to "true")
        val main = startMain()
        val dialog = ShadowDialog.getLatestDialog()
        assertSame(main.updateDialog, dialog)
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.btn_negative).visibility)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        // The show time recorded for the first display keeps the prompt closed on this return.
        comeBack(main)
        assertFalse(dialog.isShowing)
    }
}
