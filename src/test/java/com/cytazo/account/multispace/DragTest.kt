package com.cytazo.account.multispace

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.cytazo.account.multispace.AppTestSupport.cloneApps
import com.cytazo.account.multispace.AppTestSupport.grid
import com.cytazo.account.multispace.AppTestSupport.installApp
import com.cytazo.account.multispace.AppTestSupport.startMain
import com.cytazo.account.multispace.db.AppDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class DragTest {
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun touch(view: View, action: Int, rawX: Float, rawY: Float) {
        val at = IntArray(2)
        view.getLocationOnScreen(at)
        val now = SystemClock.uptimeMillis()
        val ev = MotionEvent.obtain(now, now, action, rawX, rawY, 0)
        ev.offsetLocation(-at[0].toFloat(), -at[1].toFloat())
        println("ev x=${ev.x} rawX=${ev.rawX}")
        view.dispatchTouchEvent(ev)
    }

    @Test
    fun dropOnRename() {
        installApp("com.example.chat", "Chat")
        installApp("com.example.mail", "Mail")
        val activity = startMain()
        cloneApps(activity, "Chat", "Mail")
        val grid = grid(activity)
        assertEquals(2, grid.count)
        val cell = grid.getChildAt(0)
        val cellRect = Rect()
        cell.getGlobalVisibleRect(cellRect)
        println("cell $cellRect")
        touch(grid, MotionEvent.ACTION_DOWN, cellRect.exactCenterX(), cellRect.exactCenterY())
        grid.onItemLongClickListener.onItemLongClick(grid, cell, 0, grid.getItemIdAtPosition(0))
        settle()
        assertTrue(DragManager.instance.isDragging)
        val rename = DragManager.instance.actionItems[1].visibleRect
        println("rename $rename hit ${DragManager.instance.hitRect}")
        touch(grid, MotionEvent.ACTION_MOVE, rename.exactCenterX(), rename.exactCenterY())
        settle()
        touch(grid, MotionEvent.ACTION_UP, rename.exactCenterX(), rename.exactCenterY())
        settle()
        println("dialog ${ShadowDialog.getLatestDialog()}")
        assertTrue(!DragManager.instance.isDragging)
        println(AppDao.getAppsAndGroups().map { it.name })
    }
}
