/*
 * Contract a drag-sortable grid uses to query items, drop targets and move results.
 */
package com.cytazo.account.multispace.view.grid

interface DragGridCallback {
    fun getItemCount(): Int
    fun isDraggable(position: Int): Boolean
    fun onItemMoved(from: Int, to: Int)

    fun isDropTarget(position: Int): Boolean
    fun getMovePosition(from: Int, to: Int): Position
}
