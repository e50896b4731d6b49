/*
 * Hosts the main screen, which holds a paged grid of cloned apps in a ViewPager with a page
 * indicator, a side drawer of settings, and buttons for adding apps and opening the clear screen.
 * onCreate registers AppRepository callbacks so that rename, shortcut, drag and click events from
 * the grids come back here, and so that data changes refresh either the pager or the current
 * page's grid. Grid clicks and shortcut intents both start AdsActivity with the same package name,
 * user id and app name extras. Each onResume shows either a required update prompt or the new-user
 * guide and grade prompt, and the guide's result then triggers a one-time action guide popup.
 */
package com.cytazo.account.multispace

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.crashlytics.android.Crashlytics
import com.cytazo.account.multispace.adapter.AppGridAdapter
import com.cytazo.account.multispace.adapter.LauncherHolder
import com.cytazo.account.multispace.adapter.AppPagerAdapter
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.bean.LocalAppInfo
import com.cytazo.account.multispace.db.AppDao
import com.cytazo.account.multispace.dialog.AddAppDialog
import com.cytazo.account.multispace.dialog.GradeDialog
import com.cytazo.account.multispace.dialog.PromptDialog
import com.cytazo.account.multispace.dialog.RenameDialog
import com.cytazo.account.multispace.events.EventTracker
import com.cytazo.account.multispace.guide.GuideActivity
import com.cytazo.account.multispace.toast.showToast
import com.cytazo.account.multispace.util.ClickThrottle
import com.cytazo.account.multispace.util.CpuAbiChecker
import com.cytazo.account.multispace.util.IconHelper
import com.cytazo.account.multispace.util.PrefsHelper
import com.cytazo.account.multispace.util.ShortcutHelper
import com.cytazo.account.multispace.util.TaskRunner
import com.cytazo.account.multispace.view.grid.DragGridView
import com.cytazo.account.multispace.view.indicator.IndicatorStyle
import com.cytazo.account.multispace.dialog.UpdatePrompter
import com.cytazo.account.multispace.dialog.GradePrompter
import com.cytazo.account.multispace.dialog.AdManager
import com.cytazo.account.multispace.market.MarketUtils

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Built on first use by showUpdateDialog. The positive button opens the market page through
    // MarketUtils, and the negative button only dismisses the dialog.
    val updateDialog: PromptDialog by lazy {
        PromptDialog(this).apply {
            setTitleText(getString(R.string.update_title))
            setMessageText(getString(R.string.update_message))
            setPositiveListener(View.OnClickListener {
                MarketUtils.openMarket(this@MainActivity)
            })
            setNegativeListener(UpdateDismissListener(this))
        }
    }

    // Created lazily, so it is only built once the grade prompt is first shown from onResume or
    // from the drawer menu.
    val gradeDialog: GradeDialog by lazy {
        GradeDialog(this)
    }


    // Assigned in onCreate only after the AppRepository listeners that use it are registered. On
    // the unsupported-ABI path onCreate returns before assigning it, and onResume also returns
    // early there, so the guide whose result reads it is never started.
    lateinit private var pagerAdapter: AppPagerAdapter


    // Replaced by a fresh dialog each time the add button's throttled block runs, and kept as a
    // field so it outlives the click lambda.
    var addAppDialog: AddAppDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The early return leaves no layout set and nothing below initialized, which is why
        // onResume checks the same flag.
        if (CpuAbiChecker.isSpecialCpuAbi) {
            showUnsupportedDialog()
            return
        }

        setContentView(R.layout.activity_main)
        // Handled before any views are wired. A shortcut launch forwards to AdsActivity and
        // finishes this activity.
        handleShortcutIntent(intent)


        slider_bar.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        // Drag status toggles fullscreen: confirming exits fullscreen and cancelling enters it.
        DragManager.instance.statusListener = (object : AppActionCallback {
            override fun onConfirm() {
                WindowHelper.exitFullscreen(window)
            }

            override fun onCancel() {
                WindowHelper.enterFullscreen(window)
            }
        })
        // A translucent status bar with fullscreen off is the resting state that the drag callback
        // above departs from.
        WindowHelper.setTranslucentStatusBar(true, window)
        WindowHelper.exitFullscreen(window)
        DragManager.instance.bind(viewpager, ll_action_view)


        // Each grid page reports through these callbacks. The page argument is the tag its
        // DragGridView is found by in the pager.
        AppRepository.setEventListener(object : AppRepository.AppItemEventHandler {
            override fun onRename(appItem: AppItem, page: Int) {
                val rename = RenameDialog(this@MainActivity).apply {
                    setPositiveListener(View.OnClickListener {
                        val name = editText.text.toString()
                        // An empty name is rejected with a toast and the dialog stays open.
                        if (name.isEmpty()) {
                            showToast(this@MainActivity, getString(R.string.name_is_null))
                        } else {
                            // Updates the in-memory item, persists the new name by id, and then
                            // refreshes only the grid on the page the item lives on.
                            appItem.name = name
                            AppRepository.renameApp(appItem.id, appItem.name!!)
                            val gridView = (this@MainActivity.viewpager.findViewWithTag<DragGridView>(page))
                            (gridView.adapter as AppGridAdapter).notifyDataSetChanged()
                            dismiss()
                        }


                    })
                    setTitleText(getString(R.string.rename_title))
                    setEditText(appItem)
                    setNegativeListener(DismissRenameListener(this))
                }
                rename.show()
            }

            override fun onCreateShortcut(appItem: AppItem) {
                val prompt = PromptDialog(this@MainActivity).apply {
                    setTitleText(getString(R.string.shortcut_title))
                    setMessageText(getString(R.string.shortcut_message, appItem.name))
                    setIcon(appItem)
                    setPositiveListener(View.OnClickListener {
                        // Deferred into a lambda that runs on a background thread after the dialog
                        // is dismissed and the drag is ended. Items with an empty shortcutKey
                        // produce nothing. On Android O and later the pinned-shortcut API is used,
                        // while older versions add a launcher shortcut whose icon is the bitmap
                        // captured in onItemLongClick.
                        val addShortcut = { ->
                            if (!TextUtils.isEmpty(appItem.shortcutKey)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    ShortcutHelper.pinShortcut(this@MainActivity, appItem)
                                } else {
                                    ShortcutHelper.addShortcut(ShortcutHelper.createLaunchIntent(appItem), appItem.name!!, DragManager.instance.dragBitmap!!)
                                }
                            }
                        }
                        dismiss()
                        DragManager.instance.endDrag()
                        TaskRunner.runInBackground { addShortcut() }
                    })
                    setNegativeListener(DismissShortcutListener(this))
                }

                prompt.show()
            }

            override fun onItemLongClick(page: Int, parent: AdapterView<*>, itemView: View, position: Int) {
                // Starts a drag only when none is running, so a long press during a drag is
                // ignored. The manager records the grid, the grid lifts the item at position, and
                // the icon is captured for shortcut creation.
                if (!DragManager.instance.isDragging) {
                    DragManager.instance.beginDrag(parent as DragGridView)
                    parent.beginDrag(position, itemView)
                    DragManager.instance.dragBitmap = (IconHelper.captureView((itemView.tag as LauncherHolder).iconView))
                }
            }

            override fun onItemClick(page: Int, parent: AdapterView<*>, itemView: View, position: Int) {
                // Every grid cell's tag is a LauncherHolder, and only cells whose data reports
                // isAppItem launch anything. The click is counted for the grade prompt and logged
                // before AdsActivity is started with the clone's package, cloneIndex as user id,
                // and name.
                val holder = (itemView.tag as LauncherHolder)
                val item = holder.data
                if (item.isAppItem) {
                    GradePrompter.recordAppClick()
                    EventTracker.logItemClick(item.appItem)
                    val intent = Intent(this@MainActivity, AdsActivity::class.java)
                    intent.putExtra("package_name", item.packageName)
                    intent.putExtra("user_id", item.cloneIndex)
                    intent.putExtra("app_name", item.name)
                    startActivity(intent)
                }
            }
        })

        AppRepository.setDataChangeListener(object : AppRepository.DataChangeListener {
            override fun onAppRemoved(appItem: AppItem, layoutChanged: Boolean) {
                // Cleanup for the removed item is handed to TaskRunner. When layoutChanged is true
                // the whole pager and indicator refresh; otherwise only the grid on the visible
                // page is refreshed.
                TaskRunner.runOnThread(true, InstallCleanup(appItem))
                if (layoutChanged) {
                    pagerAdapter.notifyDataSetChanged()
                    indicator.refresh()
                } else {
                    ((viewpager.findViewWithTag<DragGridView>(viewpager.currentItem)).adapter as AppGridAdapter).notifyDataSetChanged()
                }
            }

            override fun onDataChanged() {
                pagerAdapter.notifyDataSetChanged()
                indicator.refresh()
            }
        })
        // The page listener forwards all three scroll events so the indicator tracks swipes as
        // well as settled pages.
        pagerAdapter = AppPagerAdapter()
        viewpager.setPageTransformer(false, CardPageTransformer())
        viewpager.adapter = pagerAdapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })


        indicator.setIndicatorEnabled(true).setIndicatorType(IndicatorStyle::class.java).setViewPager(viewpager)


        btn_add.setOnClickListener {
            ClickThrottle.runThrottled {
                EventTracker.logShow("show_shortcut")
                // A new dialog is built per throttled tap rather than reusing the previous one.
                addAppDialog = AddAppDialog(this@MainActivity)
                val dialog = addAppDialog!!
                dialog.setSelectListener(object : AddAppDialog.OnAppsSelectedListener {
                    override fun onSelected(models: List<LocalAppInfo>) {
                        // The dialog waits while the installs run off the UI thread. The installed
                        // list is filled there and read only afterwards in the runOnUiThread
                        // block.
                        dialog.setWaiting(true)
                        val installed = ArrayList<LocalAppInfo>()
                        TaskRunner.runInBackground {
                            for (model in models) {
                                val result = VirtualAppManager.installApk(model.apkPath)
                                // A null result is logged and skipped. A model counts as installed
                                // when the install reports success or the package is already
                                // installed, so a failed reinstall of an existing package is still
                                // added.
                                if (result == null) {
                                    Crashlytics.log(Log.INFO, "cpx", model.packageName + " install result is null")
                                    continue
                                }
                                if (result.isSuccess or VirtualAppManager.isInstalled(model.packageName)) {
                                    EventTracker.logInstall(model)
                                    installed.add(model)
                                }
                                Crashlytics.log(Log.INFO, "cpx", model.packageName + " install result " + result.isSuccess)
                            }
                            // Back on the UI thread, AppRepository receives only the installed
                            // models, which may be an empty list. The dialog is dismissed only if
                            // the activity still exists, since the install loop can outlast it.
                            runOnUiThread {
                                dialog.setWaiting(false)
                                AppRepository.addApps(installed)
                                if (!isDestroyed) {
                                    dialog.dismiss()
                                }
                            }
                        }
                    }
                })
                addAppDialog!!.show()
            }
        }
        btn_clear.setOnClickListener {
            EventTracker.logShow("show_shortcut")
            // Opens ClearActivity with a custom enter animation and no exit animation. It logs the
            // same event name as the add button.
            val intent = Intent(this, ClearActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.clear_translucent_enter, 0)
        }

        // The drawer and ads are set up last, after the pager and buttons exist.
        setupMenuListeners()
        AdManager.initAds(this)
        AdManager.loadBanner(adView)
    }





    // Shortcut intents that reach an already running instance take the same path as in onCreate.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleShortcutIntent(intent)
    }

    // Acts only when from_shortcut is true; other intents are ignored. The app_* extras are copied
    // onto the keys the grid click uses, and userId defaults to 0 when it is absent. The activity
    // finishes after forwarding so it is not left behind the launched app.
    fun handleShortcutIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.getBooleanExtra("from_shortcut", false)) {
            val userId = intent.getIntExtra("app_user_id", 0)
            val appName = intent.getStringExtra("app_name")
            val appRawName = intent.getStringExtra("app_raw_name")
            val packageName = intent.getStringExtra("app_package_name")
            intent.getIntExtra("app_id", 0)
            EventTracker.logShortcutClick(appRawName, packageName)
            val intentPlay = Intent(this, AdsActivity::class.java)
            intentPlay.putExtra("package_name", packageName)
            intentPlay.putExtra("user_id", userId)
            intentPlay.putExtra("app_name", appName)
            startActivity(intentPlay)
            finish()
        }
    }


    fun setupMenuListeners() {
        // Restored from the "switch_clear" preference, which defaults to true. This runs before
        // the change listener is attached, so restoring the state does not write it back.
        // INVISIBLE keeps the button's layout space.
        switch_clear.isChecked = (PrefsHelper.getBoolean("switch_clear", true))
        if (switch_clear.isChecked) {
            btn_clear.visibility = (View.VISIBLE)
        } else {
            btn_clear.visibility = (View.INVISIBLE)
        }
        menu_clear_white_list.setOnClickListener({
            val intent = Intent(this@MainActivity, ClearWhiteListActivity::class.java)
            startActivity(intent)
        })

        menu_feedback.setOnClickListener({
            val intent = Intent(this@MainActivity, FeedbackActivity::class.java)
            startActivity(intent)
        })

        // The menu row only toggles the switch, so the visibility change and the preference write
        // both happen in the change listener below.
        menu_clear_switch.setOnClickListener({
            (switch_clear.toggle())
        })
        menu_praise.setOnClickListener({
            // Passing true shows the dialog regardless of what GradePrompter decides.
            showGradeDialog(true)
        })
        menu_about.setOnClickListener {
            val intent = Intent(this@MainActivity, AboutActivity::class.java)
            startActivity(intent)
        }
        switch_clear.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                btn_clear.visibility = (View.VISIBLE)
            } else {
                btn_clear.visibility = (View.INVISIBLE)
            }
            PrefsHelper.putBoolean("switch_clear", isChecked)
        }
    }

    private fun showUpdateDialog() {
        // For a required update the negative button is hidden and the dialog cannot be cancelled,
        // which leaves the market button as the only way out.
        if (UpdatePrompter.isUpdateNeeded) updateDialog.hideNegativeButton()
        updateDialog.setCancelable(!UpdatePrompter.isUpdateNeeded)
        updateDialog.show()
    }


    private fun showGradeDialog(fromMenu: Boolean = false) {
        // Shown when GradePrompter allows it or when called from the menu.
        if (GradePrompter.shouldShowGrade() or fromMenu) {
            gradeDialog.show()
        }
    }

    /**
     * 如果是新用户，则显示引导界面
     */
    fun showGuideIfNewUser() {
        // Defaults to true. The first open time is recorded for the grade prompt, and the guide's
        // result returns to onActivityResult under request code 1001.
        val isNew = PrefsHelper.getBoolean("is_new_user", true)
        if (isNew) {
            GradePrompter.recordFirstOpenTime()
            val intent = Intent(this, GuideActivity::class.java)
            startActivityForResult(intent, 1001)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. The update prompt appears only when isForceUpdate and
        // isShowTimeTimeout are both true, and its show time is recorded. Otherwise the guide
        // check and the grade prompt run.
        if (CpuAbiChecker.isSpecialCpuAbi) return
        if (UpdatePrompter.isForceUpdate and UpdatePrompter.isShowTimeTimeout) {
            showUpdateDialog()
            UpdatePrompter.recordShowTime()
        } else {
            showGuideIfNewUser()
            showGradeDialog()
        }
    }

    // Holds the action guide popup while it is showing. It is cleared on dismiss so that
    // onBackPressed can tell whether it is open.
    var actionGuidePopup: PopupWindow? = null

    fun showActionGuide() {
        // Shown once. The flag is set only after the popup is displayed, which is posted 500 ms
        // later. A failure is logged to Crashlytics and leaves the flag unset.
        if (!PrefsHelper.getBoolean("show_action_guide", false)) {
            Handler().postDelayed({
                try {
                    actionGuidePopup = GuidePopup(this)
                    actionGuidePopup!!.showAtLocation(viewpager, Gravity.CENTER, 0, 0)
                    actionGuidePopup!!.setOnDismissListener { actionGuidePopup = null }
                    PrefsHelper.putBoolean("show_action_guide", true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Crashlytics.logException(e)
                }
            }, 500)
        }
    }

    override fun onBackPressed() {
        // Back first closes an open action guide popup, and only otherwise leaves the screen.
        if (actionGuidePopup != null && actionGuidePopup!!.isShowing) {
            actionGuidePopup!!.dismiss()
            actionGuidePopup = null
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 1001, the guide, has an effect. Such a result must carry a
        // data intent. A true "notify_data_changed" extra refreshes the pager.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1001) {
                showActionGuide()
                if (data!!.getBooleanExtra("notify_data_changed", false)) {
                    pagerAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun showUnsupportedDialog() {
        // Dismissing this dialog in any way finishes the activity, since onCreate returned without
        // setting a layout.
        AlertDialog.Builder(this).setTitle(getString(R.string.no_support_title)).setMessage(getString(R.string.not_support_message)).setPositiveButton(getString(R.string.not_support_confirm)) { dialog, _ -> dialog.dismiss() }.show().apply {
            setOnDismissListener { finish() }
            show()
        }
    }

    companion object

    // Negative button of updateDialog; it only dismisses.
    class UpdateDismissListener(private val dialog: PromptDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    // Negative button of the rename dialog; it dismisses without saving.
    class DismissRenameListener(private val dialog: RenameDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    // Negative button of the shortcut prompt; it dismisses without creating a shortcut.
    class DismissShortcutListener(private val dialog: PromptDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }


    // Removes a deleted item's launcher shortcut by name, then uninstalls it and deletes its row
    // by id. The clone count is read before deleteApp, so it still includes this item. For
    // example, with two clones the count is 2 and only this clone's user is uninstalled, while the
    // last clone gives 1 and the whole package is uninstalled.
    class InstallCleanup(private val appInfo: AppItem) : Runnable {
        override fun run() {
            ShortcutHelper.removeShortcut(appInfo.name!!)
            if (AppDao.countClones(appInfo.packageName) > 1) {
                VirtualAppManager.uninstallForUser(appInfo.packageName, appInfo.cloneIndex)
            } else {
                VirtualAppManager.uninstall(appInfo.packageName)
            }
            AppDao.deleteApp(appInfo.id)
        }
    }


}
