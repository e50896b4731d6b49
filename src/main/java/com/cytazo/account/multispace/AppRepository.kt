package com.cytazo.account.multispace

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.bean.ItemWrapper
import com.cytazo.account.multispace.bean.LocalAppInfo
import com.cytazo.account.multispace.db.AppDao
import com.cytazo.account.multispace.util.PrefsHelper
import com.cytazo.account.multispace.view.grid.GridUtils
import com.cytazo.account.multispace.view.grid.Position

/**
 * The launcher's app list and white list, and the events that change them. The pager pages and
 * their grids share the wrappers of the one live list, so a change here shows after a refresh.
 */
object AppRepository {
    /**
     * Cells per page. Page p, cell c is list index p * 12 + c; for example, page 1, cell 3 is
     * index 15.
     */
    private const val PAGE_SIZE = 12

    /**
     * Packages kept alive by a clear; saved by ClearWhiteListActivity in the "white_list" prefs.
     */
    val whiteList = HashMap<String, Boolean>()

    /**
     * Cleared and refilled, never replaced, so the list loadItems handed out keeps showing the
     * current contents.
     */
    private val items = ArrayList<ItemWrapper>()

    /**
     * Filled only while empty, so a query that found nothing runs again on the next call.
     */
    private val localApps = ArrayList<LocalAppInfo>()

    /**
     * Must be set before addShortcut or promptRename runs, or the lateinit access throws.
     */
    private lateinit var eventHandler: AppItemEventHandler

    /**
     * Must be set before addApps or remove runs, or the lateinit access throws.
     */
    private lateinit var dataChangeListener: DataChangeListener

    /**
     * Replaces the white list with the saved one. A saved value that is not a Boolean throws
     * ClassCastException.
     */
    fun refresh() {
        val saved = PrefsHelper.getAll("white_list")
        // The prefs are read outside the lock, so the map is locked only for the swap.
        synchronized(whiteList) {
            whiteList.clear()
            for ((packageName, kept) in saved) {
                whiteList[packageName] = kept as Boolean
            }
        }
    }

    /**
     * Reloads the stored apps in sort order into the live list and returns that list.
     */
    fun loadItems(): List<ItemWrapper> {
        items.clear()
        AppDao.getAppsAndGroups().mapTo(items) { ItemWrapper(it) }
        return items
    }

    /**
     * The device's launchable apps, this one left out; loaded once, so their checked flags last.
     */
    fun getLocalApps(): List<LocalAppInfo> {
        if (localApps.isEmpty()) {
            val pm = App.instance.packageManager
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            for (info in pm.queryIntentActivities(launcher, 0)) {
                val app = info.activityInfo.applicationInfo
                // Skips this app, and keeps one entry for a package with several launcher
                // activities.
                if (app.packageName == App.instance.packageName || localApps.any { it.packageName == app.packageName }) {
                    continue
                }
                // Icon and label are loaded here once; later calls return these same objects.
                localApps.add(LocalAppInfo(app.packageName, app.loadIcon(pm), app.sourceDir, app.loadLabel(pm).toString()))
            }
        }
        return localApps
    }

    /**
     * Stores each picked app with the next clone index of its package, at the end of the list.
     */
    fun addApps(list: List<LocalAppInfo>) {
        for (localApp in list) {
            val appItem = AppItem(localApp)
            appItem.cloneIndex = VirtualAppManager.prepareUserAndInstall(localApp.packageName)
            // One past the largest order in the live list, placeholders included; an empty list
            // gives 0, and orders 0..4 give 5.
            appItem.sortOrder = (items.maxOfOrNull { it.sortOrder } ?: -1) + 1
            // The id comes from the insert, before the wrapper joins the list.
            appItem.id = AppDao.insertApp(appItem)
            items.add(ItemWrapper(appItem))
        }
        // Called once after the whole batch, even for an empty one.
        dataChangeListener.onDataChanged()
    }

    fun renameApp(id: Int, name: String) {
        AppDao.updateName(id, name)
    }

    /**
     * Removes the app from the launcher. Its cell becomes an invisible placeholder, so the pages
     * keep their layout; placeholders left at the end of the list are dropped (the first cell
     * stays, so one page remains), and then the result is true and the pager is rebuilt.
     */
    fun remove(item: ItemWrapper) {
        // Read before the wrapper turns into a placeholder.
        val appItem = item.appItem
        item.toPlaceholder()
        var layoutChanged = false
        // The size check keeps the first cell, even when it is itself a placeholder.
        while (items.size > 1 && items.last().isPlaceholder) {
            items.removeAt(items.lastIndex)
            layoutChanged = true
        }
        dataChangeListener.onAppRemoved(appItem, layoutChanged)
    }

    /**
     * Keeps the target inside the page, so the move is made between two cells of that page.
     */
    fun computeMove(from: Int, to: Int, pageItems: MutableList<ItemWrapper>, page: Int): Position {
        // Clamped to the page; with 5 cells, a target of 9 becomes 4.
        return Position(from, to.coerceIn(0, pageItems.lastIndex))
    }

    /**
     * Moves an item within its page and in the full list, and stores the new order.
     */
    fun reorder(from: Int, to: Int, pageItems: MutableList<ItemWrapper>, page: Int) {
        // Both lists must move the same item, or the page and the full list disagree.
        GridUtils.moveItem(pageItems, from, to)
        // Page-relative cells become full-list indices; page 1, from 2 to 5 moves index 14 to 17.
        GridUtils.moveItem(items, page * PAGE_SIZE + from, page * PAGE_SIZE + to)
        // Every entry is renumbered to its index. Placeholders get an order in memory but have no
        // row to store it in.
        items.forEachIndexed { index, item ->
            item.sortOrder = index
            if (!item.isPlaceholder) {
                AppDao.updateSortOrder(item.id, index)
            }
        }
    }

    fun addShortcut(appItem: AppItem) {
        eventHandler.onCreateShortcut(appItem)
    }

    /**
     * The page is that of the grid the item was dragged from.
     */
    fun promptRename(appItem: AppItem, page: Int) {
        eventHandler.onRename(appItem, page)
    }

    fun setEventListener(handler: AppItemEventHandler) {
        eventHandler = handler
    }

    fun getEventHandler(): AppItemEventHandler = eventHandler

    fun setDataChangeListener(listener: DataChangeListener) {
        dataChangeListener = listener
    }

    interface AppItemEventHandler {
        fun onRename(appItem: AppItem, page: Int)

        fun onCreateShortcut(appItem: AppItem)

        fun onItemLongClick(page: Int, parent: AdapterView<*>, itemView: View, position: Int)

        fun onItemClick(page: Int, parent: AdapterView<*>, itemView: View, position: Int)
    }

    interface DataChangeListener {
        fun onAppRemoved(appItem: AppItem, layoutChanged: Boolean)

        fun onDataChanged()
    }
}
