/*
 * Supplies the app table's name and each of its column names as functions returning fixed strings,
 * so every caller builds its SQL from one shared set of names.
 */
package com.cytazo.account.multispace.db

/**
 * Table and column names of the app table.
 */
object AppColumns {
    fun tableName() = "apps"

    fun idColumn() = "id"

    fun nameColumn() = "name"

    fun rawNameColumn() = "raw_name"

    fun iconPathColumn() = "icon_path"

    fun apkPathColumn() = "apk_path"

    fun packageNameColumn() = "package_name"

    fun sortOrderColumn() = "sort_order"

    fun childSortOrderColumn() = "child_sort_order"

    fun groupIdColumn() = "group_id"

    fun cloneIndexColumn() = "clone_index"

    fun groupNameColumn() = "group_name"
}
