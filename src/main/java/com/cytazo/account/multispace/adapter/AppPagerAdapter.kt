/*
 * Splits the repository's item list into pages of twelve for a ViewPager. Each page is a
 * DragGridView backed by an AppGridAdapter that works on a copy of that page's slice. Clicks and
 * long clicks on a grid go to the repository's event handler together with the page index. Because
 * getItemPosition always answers POSITION_NONE, every notifyDataSetChanged makes the pager rebuild
 * its pages from the current list.
 */
package com.cytazo.account.multispace.adapter

import android.support.v4.view.PagerAdapter
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.AppRepository
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.bean.ItemWrapper
import com.cytazo.account.multispace.view.grid.DragGridView
import com.cytazo.account.multispace.view.grid.StableIdAdapter

class AppPagerAdapter : PagerAdapter() {

    companion object {
    }

    /**
     * Grids and adapters are cached by page index and overwritten when that page is instantiated
     * again; destroyItem leaves both caches untouched.
     */
    private val gridViews= SparseArray<DragGridView>()
    private val appInfos: List<ItemWrapper>
    private val gridAdapters = SparseArray<StableIdAdapter<*>>()
    private val inflater: LayoutInflater
    init {
        // The repository's live list: its later changes show here after notifyDataSetChanged.
        appInfos =  AppRepository.loadItems()
        inflater = LayoutInflater.from(App.instance)

    }
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        // 每页 12 个，向上取整
        return appInfos.size / 12 + (12 + appInfos.size % 12 - 1) / 12
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.item_grid, container, false)
        val gridView = view as DragGridView
        gridViews.put(position, gridView)
        // The slice is copied into a new list, so edits made by the grid adapter do not write
        // through to this list directly.
        val subList = ArrayList(appInfos.subList(position * 12, Math.min((position + 1) * 12, appInfos.size)))
        // Four columns per page; with twelve items per page that makes three rows.
        val adapter = AppGridAdapter(subList, 4, position)
        gridView.setOnItemClickListener({ parent, view, itemPosition, id -> AppRepository.getEventHandler().onItemClick(position, parent, view, itemPosition) })
        gridView.setOnItemLongClickListener { parent, view, itemPosition, id ->
            AppRepository.getEventHandler().onItemLongClick(position, parent, view, itemPosition)
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }
        gridView.setAdapter(adapter)
        gridView.setTag(position)
        gridAdapters.put(position, adapter)
        container.addView(gridView)
        return gridView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
