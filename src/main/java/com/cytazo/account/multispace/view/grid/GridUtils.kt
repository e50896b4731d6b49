/*
 * List reordering helpers and view-centre lookups for the drag grid. moveItem removes the item,
 * then reinserts it, so moving index 0 to 2 in [a,b,c,d] gives [b,c,a,d].
 */
package com.cytazo.account.multispace.view.grid

import android.graphics.Rect
import android.view.View

object GridUtils {
    fun <T> moveItem(list: MutableList<T>, fromIndex: Int, toIndex: Int) {
        list.add(toIndex, list.removeAt(fromIndex))
    }

    fun <T> swapItems(list: MutableList<T>, first: Int, second: Int) {
        val firstItem = list[first]
        val secondItem = list[second]
        list[second] = firstItem
        list[first] = secondItem
    }

    /**
     * Centres come from getHitRect, so they are in the parent's coordinates and include any
     * translation.
     */
    fun getCenterX(view: View): Float {
        val rect = Rect()
        view.getHitRect(rect)
        return rect.centerX().toFloat()
    }

    fun getCenterY(view: View): Float {
        val rect = Rect()
        view.getHitRect(rect)
        return rect.centerY().toFloat()
    }
}
