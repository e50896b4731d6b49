/*
 * Base adapter that gives each item an int id from a running counter, kept in a map keyed by the
 * item itself, so ids stay with items as they move.
 */
package com.cytazo.account.multispace.view.grid

import android.widget.BaseAdapter

abstract class StableIdAdapter<T> : BaseAdapter(), DragGridCallback {
    private val itemIds = HashMap<T, Int>()
    private var nextId = 0

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getItemId(position: Int): Long {
        // Out-of-range positions, and items never passed to assignId, report the fallback id -1.
        if (position < 0 || position >= itemIds.size) {
            return stableFallbackId.toLong()
        }
        val itemId = itemIds[getItem(position)]
        return itemId?.toLong() ?: stableFallbackId.toLong()
    }

    /**
     * Assigning an item again gives it a new id, and equal items share one map entry.
     */
    protected fun assignId(item: T) {
        val i = nextId
        nextId = i + 1
        itemIds[item] = i
    }

    protected fun assignIds(items: List<T>) {
        for (t in items) {
            assignId(t)
        }
    }

    companion object {
        // Id reported for positions that have no assigned id
        private val fallbackId = -1

        val stableFallbackId: Int
            get() = fallbackId
    }
}
