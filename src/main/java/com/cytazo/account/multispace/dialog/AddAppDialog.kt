/*
 * Full-screen dialog that lists apps from AppRepository in a 4-column grid with dividers, lets the
 * user tick them and hands the ticked ones to an OnAppsSelectedListener. Check state lives on the
 * shared LocalAppInfo objects, so the back, cancel and confirm paths reset isChecked. The title
 * shows selected over total, and the adapter's check callback keeps it in step. setWaiting shows a
 * wait overlay, and while waiting is true all touches and back presses are swallowed.
 * setSelectListener must be called before confirming a non-empty selection, since selectListener
 * is lateinit.
 */
package com.cytazo.account.multispace.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.AppRepository
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.adapter.AppListAdapter
import com.cytazo.account.multispace.adapter.OnCheckStateChangeListener
import com.cytazo.account.multispace.bean.LocalAppInfo
import com.cytazo.account.multispace.util.DisplayUtil

class AddAppDialog(context: Context) : FullScreenDialog(context) {

    companion object {
        /**
         * This is computed once, on first use of the companion, from the application context
         * rather than the dialog's.
         */
        val itemWidth = DisplayUtil.dpToPx(App.instance.applicationContext, 100f)
    }

    private lateinit var recycleView: RecyclerView

    //确认键
    private lateinit var positiveButton: Button

    //取消键
    private lateinit var negativeButton: Button

    //标题
    private lateinit var title: TextView

    // 已选中的项
    private var selectedCount = 0

    //总项数
    private var totalCount = 0

    // 等待框布局
    private lateinit var waitLayout: ViewGroup

    // 两个按钮布局
    private lateinit var buttonLayout: ViewGroup

    // 是否处于等待状态
    private var waiting = false

    private lateinit var adapter: AppListAdapter

    lateinit var localApps: List<LocalAppInfo>

    private lateinit var selectListener: OnAppsSelectedListener

    /**
     * Property initializers declared above run first. Because of that order, the totalCount and
     * selectedCount values set in initViews are not overwritten by their `= 0` declarations.
     */
    init {
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun onBackPressed() {
        // Back is ignored while waiting. Otherwise it unchecks every app and closes, and setting
        // waiting first makes dispatchTouchEvent swallow any later touches.
        if (!waiting) {
            waiting = true
            for (localApp in localApps) {
                localApp.isChecked = false
            }
            dismiss()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true consumes the event, so the grid, the buttons and outside-touch cancel all
        // stop reacting while waiting.
        if (waiting)
            return true
        return super.dispatchTouchEvent(ev)
    }

    fun setWaiting(waiting: Boolean) {
        // The flag changes only while the dialog is showing, but the overlay and cancel lock below
        // apply either way. Passing false neither hides the overlay nor restores cancelability.
        if (isShowing) {
            this.waiting = waiting
        }
        if (waiting) {
            waitLayout.visibility = View.VISIBLE
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    fun initViews() {
        setContentView(R.layout.dialog_add_app)
        recycleView = findViewById(R.id.recycleView)
        positiveButton = findViewById(R.id.btn_positive)
        negativeButton = findViewById(R.id.btn_negative)
        title = findViewById(R.id.tv_dialog_title)
        waitLayout = findViewById(R.id.ll_waiting)
        buttonLayout = findViewById(R.id.ll_buttons)

        localApps = AppRepository.getLocalApps()

        adapter = AppListAdapter(context, localApps)
        adapter.setOnCheckStateChangeListener(object : OnCheckStateChangeListener {
            // The count is adjusted per toggle instead of being recounted from the list. For
            // example, with 2 of 30 checked, ticking one more shows 3 of 30.
            override fun onCheckStateChanged(isChecked: Boolean, position: Int) {
                if (isChecked) {
                    selectedCount++
                } else {
                    selectedCount--
                }
                title.text = context.getString(R.string.select_app_count, selectedCount, totalCount)
            }
        })
        recycleView.adapter = adapter
        recycleView.layoutManager = GridLayoutManager(context, 4)

        // 在网格的分割线
        val decoration = GridDividerDecoration(context,
                DisplayUtil.dpToPx(context, 0.5F),
                Color.parseColor("#ECECEC"))
        // The lines are 0.5 dp thick. GridDividerDecoration reads the span count of 4 from this
        // grid's layout manager.
        recycleView.addItemDecoration(decoration)

        negativeButton.setOnClickListener {
            for (localApp in localApps) {
                localApp.isChecked = false
            }
            dismiss()
        }

        positiveButton.setOnClickListener {
            // The selection is read from the LocalAppInfo flags, not from the adapter.
            val selectedApps = localApps.filter { it.isChecked }

            // With nothing ticked the dialog just closes. Otherwise it stays open after notifying
            // the listener, and only the ticked entries are reset.
            if (selectedApps.isEmpty()) {
                dismiss()
            } else {
                selectListener.onSelected(selectedApps)
                // 恢复未选中状态
                for (localApp in selectedApps) {
                    localApp.isChecked = false
                }
            }
        }

        // 初始化标题栏
        totalCount = localApps.size
        // This is counted from the list, so entries that arrive already checked show in the title.
        selectedCount = localApps.count { it.isChecked }
        title.text = context.getString(R.string.select_app_count, selectedCount, totalCount)
    }

    fun setSelectListener(selectListener: OnAppsSelectedListener) {
        this.selectListener = selectListener
    }

    interface OnAppsSelectedListener {

        fun onSelected(appList: List<LocalAppInfo>)
    }
}
