package com.cytazo.account.multispace.view.grid

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.BaseAdapter
import android.widget.GridView
import com.cytazo.account.multispace.DragManager
import com.cytazo.account.multispace.bean.ItemWrapper
import com.cytazo.account.multispace.util.IconHelper

/**
 * The grid of one launcher page. A long-pressed cell is hidden and its picture follows the finger
 * in a DragPopupWindow; moving over another cell of the page moves the item there, and the release
 * drops it on the hovered action or sends it back to its cell.
 */
class DragGridView(context: Context, attrs: AttributeSet) : GridView(context, attrs) {
    private var dragPosition = INVALID_POSITION
    private var dragMode = false
    private var dragPopup: DragPopupWindow? = null
    private var downRawX = 0f
    private var downRawY = 0f

    /**
     * The adapter must implement DragGridCallback, or this cast throws.
     */
    private val callback: DragGridCallback
        get() = adapter as DragGridCallback

    fun beginDrag(position: Int, itemView: View) {
        // A cell that cannot be dragged ends the drag at once, without a popup.
        if (!callback.isDraggable(position)) {
            DragManager.instance.endDrag()
            return
        }
        // Keeps the pager from taking the moves of the drag as swipes.
        parent.requestDisallowInterceptTouchEvent(true)
        val cellDrawable = BitmapDrawable(resources, IconHelper.captureView(itemView))
        // The grid's tag must be an Int, the page index the grids are found by.
        val popup = DragPopupWindow(context, cellDrawable, adapter.getItem(position) as ItemWrapper, tag as Int)
        // However the popup closes (back at the cell, cancel, uninstall), the drag ends there.
        popup.setOnDismissListener {
            dragPopup = null
            DragManager.instance.endDrag()
        }
        dragPopup = popup
        dragMode = true
        dragPosition = position
        // Starts from the ACTION_DOWN point, since the long press begins the drag later.
        popup.startDrag(itemView, downRawX, downRawY)
        itemView.visibility = View.INVISIBLE
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Recorded before the drag check, because no drag is running yet at the down event.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downRawX = ev.rawX
            downRawY = ev.rawY
        }
        val popup = dragPopup
        if (!dragMode || popup == null) {
            return super.onTouchEvent(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                popup.moveDrag(ev)
                // Points between or outside cells give INVALID_POSITION, which moveOver ignores.
                moveOver(pointToPosition(ev.x.toInt(), ev.y.toInt()))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> drop(popup)
        }
        return true
    }

    private fun moveOver(target: Int) {
        if (target == INVALID_POSITION || target == dragPosition || !callback.isDropTarget(target)) {
            return
        }
        val move = callback.getMovePosition(dragPosition, target)
        callback.onItemMoved(move.originalPosition, move.targetPosition)
        // Follows the item to its adjusted cell, so the next move starts from there.
        dragPosition = move.targetPosition
    }

    /**
     * The uninstall target keeps the popup open for its delete view; any other drop flies the icon
     * back to its cell and closes the popup.
     */
    private fun drop(popup: DragPopupWindow) {
        // Cleared first, so later touches reach GridView even while the popup stays open.
        dragMode = false
        if (popup.handleDrop()) {
            return
        }
        val cellRect = Rect()
        // With no dragged cell on screen, the rect stays empty.
        findDragView()?.getGlobalVisibleRect(cellRect)
        popup.animateBackTo(cellRect, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                popup.dismiss()
            }
        })
    }

    /**
     * Rebinding shows every cell again, so the dragged one is hidden after each layout.
     */
    override fun layoutChildren() {
        super.layoutChildren()
        findDragView()?.visibility = View.INVISIBLE
    }

    fun findDragView(): View? {
        if (dragPosition == INVALID_POSITION) {
            return null
        }
        // Children hold only the visible rows, so the adapter position is offset by the first
        // visible one.
        return getChildAt(dragPosition - firstVisiblePosition)
    }

    fun getChildVisibleRect(): SparseArray<Rect> {
        val rects = SparseArray<Rect>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                val rect = Rect()
                child.getGlobalVisibleRect(rect)
                // Keys are adapter positions; hidden cells, such as the dragged one, are left out.
                rects.put(firstVisiblePosition + i, rect)
            }
        }
        return rects
    }

    fun setDragMode(dragMode: Boolean) {
        this.dragMode = dragMode
    }

    fun onDragFinished() {
        // dragPosition is cleared before the rebind, so layoutChildren stops hiding that cell.
        findDragView()?.alpha = 1f
        dragPosition = INVALID_POSITION
        dragMode = false
        (adapter as BaseAdapter).notifyDataSetChanged()
    }
}
