/*
 * Supplies one page of the launcher grid to a drag-enabled grid view. The adapter holds that
 * page's slice of ItemWrapper items and assigns them stable ids at construction. It inflates one
 * cell per item and keeps a reusable LauncherHolder on each cell. Drag moves go to AppRepository
 * together with the page index, and the grid is refreshed after each one.
 */
package com.cytazo.account.multispace.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.AppRepository
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.bean.ItemWrapper
import com.cytazo.account.multispace.view.grid.Position
import com.cytazo.account.multispace.view.grid.StableIdAdapter

class AppGridAdapter(private var appInfos: MutableList<ItemWrapper>, private val columns: Int, private val page: Int) : StableIdAdapter<ItemWrapper>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(App.instance)
        // Stable ids are assigned as soon as the list arrives, before any cell is requested.
        initItems()
    }

    override fun getCount(): Int {
        return appInfos.size
    }
    override fun getItemCount(): Int {
        // Returns the column count, not the number of items; getCount gives the item count.
        return columns
    }

    override fun getItem(position: Int): Any = getAppInfo(position)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        val holder: LauncherHolder
        // A new cell gets a LauncherHolder stored in its tag, and a recycled cell reuses that
        // holder. Because of this, binding must overwrite everything the cell shows.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_folder_item, parent, false)
            holder = LauncherHolder(view!!)
            view.tag = holder
        } else {
            holder = view.tag as LauncherHolder
        }
        holder.bind(getAppInfo(position))
        return view
    }

    override fun onItemMoved(from: Int, to: Int) {
        AppRepository.reorder(from, to, appInfos, page)
        notifyDataSetChanged()
    }

    override fun getMovePosition(from: Int, to: Int): Position {
        val position = AppRepository.computeMove(from, to, appInfos, page)
        // The grid is refreshed even here, where only the target position is asked for.
        notifyDataSetChanged()
        return position
    }

    /**
     * Placeholder items cannot be picked up, but every cell, placeholders included, accepts a
     * drop.
     */
    override fun isDraggable(position: Int): Boolean = !getAppInfo(position).isPlaceholder

    override fun isDropTarget(position: Int): Boolean = true

    fun getAppInfo(position: Int): ItemWrapper = appInfos[position]

    private fun initItems() = assignIds(appInfos)
}
