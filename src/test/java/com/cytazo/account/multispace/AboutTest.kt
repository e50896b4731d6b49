/*
 * Checks the about screen: it shows the version label "V1.0". A click on check update with no
 * newer remote version shows the not-need-update toast. After remote config reports version code
 * 2, the same click shows a PromptDialog whose positive button opens the store page for this
 * package.
 */
package com.cytazo.account.multispace

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.PromptTestSupport.remoteConfig
import com.cytazo.account.multispace.dialog.PromptDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Test
    fun versionAndUpdateCheck() {
        val about = Robolectric.buildActivity(AboutActivity::class.java, Intent(app, AboutActivity::class.java)).setup().get()
        assertEquals("V1.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        val check = about.findViewById<View>(R.id.check_update)
        check.performClick()
        assertEquals(app.getString(R.string.not_need_update), ShadowToast.getTextOfLatestToast())
        // Sets the remote version code to 2 so that the second click finds an update.
        remoteConfig("version_code" to "2")
        check.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PromptDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        // This is the same market: URI form that MarketUtils.openMarket builds.
        assertEquals("market://details?id=com.cytazo.account.multispace", shadowOf(about).nextStartedActivity.dataString)
    }
}
