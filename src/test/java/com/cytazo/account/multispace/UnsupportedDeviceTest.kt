/*
 * Runs without UnreadableAbiShadow, so the ABI property is read as Robolectric's device reports
 * it, and MainActivity treats that device as unsupported. Only the no_support dialog appears: the
 * main layout is not inflated and nothing is started. Its positive button finishes the activity.
 */
package com.cytazo.account.multispace

import android.content.DialogInterface
import android.view.View
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.AppTestSupport.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UnsupportedDeviceTest {
    @Test
    fun onlyTheDialogShowsAndClosingItFinishes() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.no_support_title), shadowOf(dialog).title)
        // The pager is missing because the main content was never set.
        assertNull(activity.findViewById<View>(R.id.viewpager))
        assertNull(shadowOf(activity).nextStartedActivity)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the work posted by the button run before checking that the activity is finishing.
        idle()
        assertTrue(activity.isFinishing)
    }
}
