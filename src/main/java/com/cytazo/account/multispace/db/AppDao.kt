/*
 * Reads and writes the one app table through a lazily opened writable database, each call holding
 * the AppDao lock so calls from different threads run one at a time. Rows are either standalone
 * apps, with group id 0, or members of a group; getAppsAndGroups folds them into AppItem and
 * GroupItem objects. Clones of a package are rows sharing its package name and told apart by clone
 * index: findNextCloneIndex picks a free index, insertApp stores the row, and findId looks the new
 * row id back up.
 */
package com.cytazo.account.multispace.db

import android.content.ContentValues
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.bean.BaseAppItem
import com.cytazo.account.multispace.bean.GroupItem
import com.cytazo.account.multispace.bean.WhiteListItem

object AppDao {

    /**
     * Opened on first use, so the helper's onCreate or onUpgrade runs inside whichever DAO call
     * comes first.
     */
    private val mDB by lazy {
        AppSqliteHelper.instance.writableDatabase
    }

    fun getAppsAndGroups(): List<BaseAppItem> {
        synchronized(this) {
            // Grouping below depends on rows of one group arriving one after another in this
            // order; if a group id comes back after a different one, a second GroupItem is started
            // for it.
            val cursor = mDB.rawQuery("SELECT * FROM ${AppColumns.tableName()}" +
                    " ORDER BY ${AppColumns.sortOrderColumn()}, ${AppColumns.childSortOrderColumn()} ", null)
            val appAndGroups = ArrayList<BaseAppItem>()
            // Starts at -1 so the first row with a positive group id opens a new GroupItem.
            var lastGroupId = -1
            var groupItem: GroupItem? = null
            while (cursor.moveToNext()) {
                val appId = cursor.getInt(cursor.getColumnIndex(AppColumns.idColumn()))
                val cloneIndex = cursor.getInt(cursor.getColumnIndex(AppColumns.cloneIndexColumn()))
                val appName = cursor.getString(cursor.getColumnIndex(AppColumns.nameColumn()))
                val rawName = cursor.getString(cursor.getColumnIndex(AppColumns.rawNameColumn()))
                val iconPath = cursor.getString(cursor.getColumnIndex(AppColumns.iconPathColumn()))
                val sortOrder = cursor.getInt(cursor.getColumnIndex(AppColumns.sortOrderColumn()))
                val childSortOrder = cursor.getInt(cursor.getColumnIndex(AppColumns.childSortOrderColumn()))
                val apkPath = cursor.getString(cursor.getColumnIndex(AppColumns.apkPathColumn()))
                val packageName = cursor.getString(cursor.getColumnIndex(AppColumns.packageNameColumn()))
                val groupId = cursor.getInt(cursor.getColumnIndex(AppColumns.groupIdColumn()))
                val groupName = cursor.getString(cursor.getColumnIndex(AppColumns.groupNameColumn()))
                // Group id 0 means a top-level app, placed by its own sort order.
                if (groupId == 0) {
                    // just an app
                    val appItem = AppItem()
                    appItem.id = appId
                    appItem.name = appName
                    appItem.rawName = rawName
                    appItem.sortOrder = sortOrder
                    appItem.iconPath = iconPath
                    appItem.packageName = packageName
                    appItem.apkPath = apkPath
                    appItem.cloneIndex = cloneIndex

                    appAndGroups.add(appItem)
                } else if (lastGroupId == groupId) {
                    // assert groupItem is not null
                    val appItem = AppItem()
                    appItem.id = appId
                    appItem.name = appName
                    appItem.rawName = rawName
                    appItem.sortOrder = childSortOrder
                    appItem.iconPath = iconPath
                    appItem.packageName = packageName
                    appItem.apkPath = apkPath
                    appItem.cloneIndex = cloneIndex

                    // Non-null here: lastGroupId leaves -1 only in the branch that also assigns
                    // groupItem.
                    groupItem!!.children.add(appItem)
                } else {
                    // A new group id opens a group entry carrying that row's sort order, group id
                    // and group name; later rows with the same id become its children.
                    groupItem = GroupItem()
                    groupItem.sortOrder = sortOrder
                    groupItem.groupId = groupId
                    groupItem.groupName = groupName
                    appAndGroups.add(groupItem)
                    lastGroupId = groupId
                }
            }
            cursor.close()
            return appAndGroups
        }
    }

    fun getWhiteList(): List<WhiteListItem> {
        synchronized(this) {
            val itemList = mutableListOf<WhiteListItem>()
            // distinct is true, so clones of one package sharing raw name and icon path yield one
            // entry; a row differing in either yields its own.
            val cursor = mDB.query(true, AppColumns.tableName(),
                    arrayOf(AppColumns.packageNameColumn(), AppColumns.rawNameColumn(), AppColumns.iconPathColumn()),
                    null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                val icon = cursor.getString(cursor.getColumnIndex(AppColumns.iconPathColumn()))
                val name = cursor.getString(cursor.getColumnIndex(AppColumns.rawNameColumn()))
                val packageName = cursor.getString(cursor.getColumnIndex(AppColumns.packageNameColumn()))
                val item = WhiteListItem(icon, name, packageName)
                itemList.add(item)
            }

            cursor.close()
            return itemList
        }
    }

    fun insertApp(appInfo: AppItem): Int {
        synchronized(this) {
            val cv = ContentValues()
            cv.put(AppColumns.nameColumn(), appInfo.name)
            // rawName gets the same display name as name.
            cv.put(AppColumns.rawNameColumn(), appInfo.name)
            cv.put(AppColumns.packageNameColumn(), appInfo.packageName)
            cv.put(AppColumns.sortOrderColumn(), appInfo.sortOrder)
            cv.put(AppColumns.apkPathColumn(), appInfo.apkPath)
            cv.put(AppColumns.iconPathColumn(), appInfo.iconPath)
            cv.put(AppColumns.cloneIndexColumn(), appInfo.cloneIndex)
            mDB.insert(AppColumns.tableName(), null, cv)
            // Looks the row back up by package and clone index to return its generated id, or -1
            // if no row matches.
            return findId(appInfo.packageName, appInfo.cloneIndex)
        }
    }

    fun findId(packageName: String, cloneIndex: Int): Int {
        synchronized(this) {
            // packageName is bound as an argument; cloneIndex, an Int, is written into the SQL
            // text.
            val cursor = mDB.rawQuery("SELECT ${AppColumns.idColumn()} FROM ${AppColumns.tableName()}" +
                    " WHERE ${AppColumns.packageNameColumn()} = ? AND " +
                    "${AppColumns.cloneIndexColumn()} = $cloneIndex", arrayOf(packageName))
            // Returns the first match's id; with no match the loop body never runs and -1 comes
            // back.
            while (cursor.moveToNext()) {
                val id = cursor.getInt(0)
                cursor.close()
                return id
            }
            cursor.close()
            return -1
        }
    }

    /**
     * Picks the lowest clone index not yet used by the package. Example: stored [0, 1, 3] has last
     * 3 unequal to lastIndex 2, so the scan finds 2 missing and returns 2; [0, 1, 2] has no gap
     * and returns its size, 3; no rows returns 0.
     */
    fun findNextCloneIndex(packageName: String): Int {
        synchronized(this) {
            val cursor = mDB.rawQuery("select ${AppColumns.cloneIndexColumn()} from ${AppColumns.tableName()} " +
                    "where ${AppColumns.packageNameColumn()} = ? order by ${AppColumns.cloneIndexColumn()}",
                    arrayOf(packageName))
            val indexList = ArrayList<Int>()
            while (cursor.moveToNext()) {
                indexList.add(cursor.getInt(0))
            }
            cursor.close()
            return when {
                // case 1: []
                indexList.isEmpty() -> 0
                // case 2: look for the first index missing from the sorted list
                indexList.last() != indexList.lastIndex -> {
                    var nextCloneIndex = 0
                    for (index in indexList) {
                        if (nextCloneIndex != index) {
                            return nextCloneIndex
                        }
                        nextCloneIndex++
                    }
                    return 0
                }
                else -> indexList.size

            }
        }
    }

    /**
     * Removes one row by id; an unknown id deletes nothing.
     */
    fun deleteApp(id: Int) {
        synchronized(this) {
            mDB.delete(AppColumns.tableName(), "${AppColumns.idColumn()} = ?", arrayOf(id.toString()))
        }
    }

    /**
     * Only the top-level sort order column changes; child sort order is left as stored.
     */
    fun updateSortOrder(id: Int, sortOrder: Int) {
        synchronized(this) {
            val cv = ContentValues()
            cv.put(AppColumns.sortOrderColumn(), sortOrder)
            mDB.update(AppColumns.tableName(), cv, "${AppColumns.idColumn()} = ?", arrayOf(id.toString()))
        }
    }

    /**
     * count() skips rows whose clone index is NULL, so this counts the package's rows that have
     * one; the aggregate query always yields one row, leaving the final 0 as a fallback.
     */
    fun countClones(packageName: String): Int {
        synchronized(this) {
            val cursor = mDB.rawQuery("select count(${AppColumns.cloneIndexColumn()}) from ${AppColumns.tableName()} " +
                    "where ${AppColumns.packageNameColumn()} = ?",
                    arrayOf(packageName))
            while (cursor.moveToNext()) {
                val count = cursor.getInt(0)
                cursor.close()
                return count
            }
            cursor.close()
            return 0
        }
    }

    /**
     * Changes only the displayed name, so rawName keeps the value written at insert.
     */
    fun updateName(id: Int, name: String) {
        synchronized(this) {
            val cv = ContentValues()
            cv.put(AppColumns.nameColumn(), name)
            mDB.update(AppColumns.tableName(), cv, "${AppColumns.idColumn()} = ?", arrayOf(id.toString()))
        }
    }
}
