/*
 * Drives the launcher grid's drag gesture under Robolectric and checks the result of dropping on
 * each target. DragFlow clones two apps before every test. Its drag() then sends a press, a long
 * click, a move and a release into the grid, running the main looper for 1.5 s after each step so
 * posted and delayed work has finished before the next one. Targets are either DragManager action
 * items, taken by index, or screen rectangles of the grid and its cells. Each test then reads the
 * result back from the cell labels, AppDao, VirtualCore, the shortcut service or the broadcasts
 * sent.
 */
package com.cytazo.account.multispace

import android.content.pm.ShortcutManager
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.AppTestSupport.grid
import com.cytazo.account.multispace.AppTestSupport.mainWithTwoClones
import com.cytazo.account.multispace.AppTestSupport.waitFor
import com.cytazo.account.multispace.db.AppDao
import com.cytazo.account.multispace.view.grid.DragGridView
import com.lody.virtual.client.core.VirtualCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Long press on a cell, move to a point (in screen coordinates) and release there. */
abstract class DragFlow {
    /**
     * Set before every test by cloneTwoApps; lateinit, so reading it earlier throws.
     */
    lateinit var activity: MainActivity

    @Before
    fun cloneTwoApps() {
        // Every test below expects this screen to start with the cells labelled "Chat" then
        // "Mail".
        activity = mainWithTwoClones()
    }

    /**
     * Advances the paused main looper's clock by 1500 ms, running every task posted or delayed
     * within that window.
     */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    fun grid(): DragGridView = grid(activity)

    /**
     * Returns the view's whole visible rectangle in screen coordinates, not a point; touch() later
     * takes its exact center.
     */
    fun center(view: View) = Rect().also { view.getGlobalVisibleRect(it) }

    /**
     * Screen rectangle of the action item at that index. The tests use 0 for pinning a shortcut, 1
     * for renaming and 2 for uninstalling.
     */
    fun action(index: Int) = DragManager.instance.actionItems[index].visibleRect

    fun drag(cell: Int, to: Rect) {
        val grid = grid()
        val from = center(grid.getChildAt(cell))
        // The press lands first, at the cell's center, so the grid has a down position before the
        // drag begins.
        touch(MotionEvent.ACTION_DOWN, from)
        // Calls the long-click listener directly instead of holding the press until it turns into
        // a long click.
        grid.onItemLongClickListener.onItemLongClick(grid, grid.getChildAt(cell), cell, grid.getItemIdAtPosition(cell))
        settle()
        touch(MotionEvent.ACTION_MOVE, to)
        settle()
        touch(MotionEvent.ACTION_UP, to)
        settle()
    }

    /**
     * Screen coordinates are turned into grid-local ones by subtracting the grid's screen origin.
     * For example, with the grid at (0, 200) and a target centered at (180, 500), the event lands
     * at (180, 300).
     */
    private fun touch(action: Int, at: Rect) {
        val grid = grid()
        val origin = IntArray(2).also { grid.getLocationOnScreen(it) }
        val now = SystemClock.uptimeMillis()
        // Down time and event time are the same instant, and meta state is 0.
        val event = MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0)
        event.offsetLocation(-origin[0].toFloat(), -origin[1].toFloat())
        grid.dispatchTouchEvent(event)
    }

    /**
     * Reads the name label of every child, hidden cells included, so positions keep matching the
     * grid's children.
     */
    fun names() = (0 until grid().childCount).map { grid().getChildAt(it).findViewById<TextView>(R.id.tv_app_name).text.toString() }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class DragShortcutTest : DragFlow() {
    @Test
    fun dropOnShortcutPinsIt_thenASecondDragDropsBack() {
        // Dropping cell 0 on action 0 opens a confirm dialog. Its positive button pins the
        // shortcut, which is awaited before the check.
        drag(0, action(0))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        waitFor { shortcuts.pinnedShortcuts.isNotEmpty() }
        // The pinned shortcut's id and its app_package_name extra both come from the dragged Chat
        // clone.
        assertEquals("com.example.chat0", shortcuts.pinnedShortcuts.single().id)
        assertEquals("com.example.chat", shortcuts.pinnedShortcuts.single().intent!!.getStringExtra("app_package_name"))

        // Drops the second cell back onto the grid's own center, away from any action. The drag
        // must end with the cell visible and the order unchanged.
        drag(1, center(grid()))
        assertFalse(DragManager.instance.isDragging)
        assertEquals(View.VISIBLE, grid().getChildAt(1).visibility)
        assertEquals(listOf("Chat", "Mail"), names())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class DragRenameTest : DragFlow() {
    @Test
    fun dropOnRenameRefusesAnEmptyNameAndSavesAName() {
        // Dropping the Mail cell on action 1 opens a rename dialog prefilled with the current
        // name.
        drag(1, action(1))
        val dialog = ShadowDialog.getLatestDialog()
        val edit = dialog.findViewById<EditText>(R.id.edit_text)
        assertEquals("Mail", edit.text.toString())
        // With an empty name, the positive button only shows the name_is_null toast and leaves the
        // dialog open.
        edit.setText("")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(app.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        edit.setText("Work mail")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        // Lets queued main-looper work run before the dialog state and the stored rows are read.
        AppTestSupport.idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Chat", "Work mail"), names())
        // The new name must reach the stored rows as well as the grid label.
        assertEquals(listOf("Chat", "Work mail"), AppDao.getAppsAndGroups().map { it.name })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class DragUninstallTest : DragFlow() {
    @Test
    fun cancelKeepsAll_uninstallRemovesCellCloneShortcutAndRow() {
        // A drop on action 2 leaves the drag active while the uninstall popup is showing.
        drag(0, action(2))
        assertTrue(DragManager.instance.isDragging)
        // Cancel ends the drag and keeps both cells.
        latestPopup().findViewById<View>(R.id.btn_cancel).performClick()
        settle()
        assertFalse(DragManager.instance.isDragging)
        assertEquals(listOf("Chat", "Mail"), names())

        drag(0, action(2))
        latestPopup().findViewById<View>(R.id.btn_uninstall).performClick()
        settle()
        // The removal is awaited by polling the stored rows, not assumed done after settle().
        waitFor { AppDao.getAppsAndGroups().size == 1 }
        assertFalse(DragManager.instance.isDragging)
        assertEquals("Mail", AppDao.getAppsAndGroups().single().name)
        assertFalse(VirtualCore.get().isAppInstalled("com.example.chat"))
        assertTrue(VirtualCore.get().isAppInstalled("com.example.mail"))
        // Uninstalling also broadcasts a launcher shortcut removal that carries the app's label.
        val removed = shadowOf(app).broadcastIntents.last { it.action == "com.android.launcher.action.UNINSTALL_SHORTCUT" }
        assertEquals("Chat", removed.getStringExtra(android.content.Intent.EXTRA_SHORTCUT_NAME))
        // The removed cell stays in the grid but is made invisible, while Mail is read at index 1.
        assertEquals(View.INVISIBLE, grid().getChildAt(0).visibility)
        assertEquals("Mail", names()[1])
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
    }

    /**
     * The popup is read from the application shadow's latest popup window.
     */
    private fun latestPopup(): View = shadowOf(app).latestPopupWindow.contentView
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class ReorderTest : DragFlow() {
    @Test
    fun dragOverAnotherCellMovesItThereAndTheOrderIsKept() {
        // Dropping cell 0 on the center of cell 1 moves Chat after Mail. The new order is checked
        // on screen, in AppDao and through AppRepository.loadItems.
        drag(0, center(grid().getChildAt(1)))
        assertEquals(listOf("Mail", "Chat"), names())
        assertEquals(listOf("Mail", "Chat"), AppDao.getAppsAndGroups().map { it.name })
        assertEquals(listOf("Mail", "Chat"), AppRepository.loadItems().map { it.name })
    }
}
