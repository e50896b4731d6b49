/*
 * Shows the about screen with the app's version and a row that checks for updates. The row reads
 * UpdatePrompter's flags: if an update is needed, it opens a prompt dialog whose positive button
 * leads to the market; otherwise it shows a toast. The up arrow enabled in onCreate is handled in
 * onOptionsItemSelected, which finishes the activity.
 */
package com.cytazo.account.multispace

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytazo.account.multispace.market.MarketUtils
import com.cytazo.account.multispace.dialog.PromptDialog
import com.cytazo.account.multispace.dialog.UpdatePrompter
import com.cytazo.account.multispace.toast.showToast
import com.cytazo.account.multispace.util.PackageInfoHelper

class AboutActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_about)
    title = getString(R.string.about_us)
    // The !! throws a NullPointerException if the activity's theme provides no support action bar.
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    // The version name gets a "V" prefix, so a version name of 1.2 shows as V1.2.
    findViewById<TextView>(R.id.tv_version).text =
        "V" + PackageInfoHelper.getVersionName(App.instance.packageName)
    findViewById<RelativeLayout>(R.id.check_update).setOnClickListener {
      if (UpdatePrompter.isUpdateNeeded) {
        showUpdateDialog()
      } else {
        showToast(this, getString(R.string.not_need_update))
      }
    }
  }

  /**
   * When the update is forced, the dialog has no dismiss button and cannot be cancelled, so the
   * market link is the only way out.
   */
  private fun showUpdateDialog() {
    val updateDialog = PromptDialog(this)
    updateDialog.setTitleText(getString(R.string.update_title))
    updateDialog.setMessageText(getString(R.string.update_message))
    updateDialog.setPositiveListener(View.OnClickListener {
      MarketUtils.openMarket(this)
    })
    updateDialog.setNegativeListener(View.OnClickListener {
      updateDialog.dismiss()
    })
    if (UpdatePrompter.isForceUpdate) {
      updateDialog.hideNegativeButton()
    }
    updateDialog.show()
    updateDialog.setCancelable(!UpdatePrompter.isForceUpdate)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // android.R.id.home is the up arrow enabled in onCreate; returning true marks the click as
    // handled.
    return if (item.itemId == android.R.id.home) {
      finish()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }
}
