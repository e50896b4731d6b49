/*
 * The praise menu item opens a GradeDialog whose positive button opens the store page for this
 * app's own package and closes the dialog. After that, coming back to the main screen with both
 * prompt conditions met must not show the dialog again.
 */
package com.cytazo.account.multispace

import android.content.Intent
import android.view.View
import com.cytazo.account.multispace.AppTestSupport.startMain
import com.cytazo.account.multispace.PromptTestSupport.comeBack
import com.cytazo.account.multispace.dialog.GradeDialog
import com.cytazo.account.multispace.dialog.GradePrompter
import com.cytazo.account.multispace.util.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class RateTest {
    @Test
    fun rateOpensStoreOnce() {
        val main = startMain()
        main.findViewById<View>(R.id.menu_praise).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is GradeDialog && dialog.isShowing)
        // The store intent is a market details URI for this package.
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.cytazo.account.multispace", store.dataString)
        assertFalse(dialog.isShowing)
        // A first open time of 0 satisfies the days rule, and five clicks satisfy the click rule.
        // The only thing that should keep the dialog closed is that it was already shown.
        PrefsHelper.putLong("first_open_time", 0)
        repeat(5) { GradePrompter.recordAppClick() }
        // Pausing and resuming the main screen is the point where the prompt would be checked
        // again.
        comeBack(main)
        assertFalse(dialog.isShowing)
    }
}
