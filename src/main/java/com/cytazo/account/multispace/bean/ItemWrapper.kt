/*
 * Wraps a launcher Item so its slot can be swapped for a PlaceholderItem in place while keeping
 * the sort order; typed accessors cast the wrapped item.
 */
package com.cytazo.account.multispace.bean

import com.cytazo.account.multispace.adapter.LauncherHolder

class ItemWrapper(base: Item) : Item {

    private var item: Item = base

    /**
     * Throws ClassCastException unless the item is a BaseAppItem, so after toPlaceholder only
     * sortOrder, the is-checks and bind are usable.
     */
    val id: Int
        get() = (item as BaseAppItem).id

    val name: String?
        get() = (item as BaseAppItem).name

    val packageName: String
        get() = (item as AppItem).packageName

    val cloneIndex: Int
        get() = (item as AppItem).cloneIndex

    override var sortOrder: Int
        get() = item.sortOrder
        set(value) {
            item.sortOrder = value
        }

    val isPlaceholder: Boolean
        get() = item is PlaceholderItem

    val isAppItem: Boolean
        get() = item is AppItem

    val appItem: AppItem
        get() = item as AppItem

    fun toPlaceholder() {
        item = PlaceholderItem(item.sortOrder)
    }

    override fun bind(holder: LauncherHolder) {
        item.bind(holder)
    }
}
