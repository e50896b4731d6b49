/*
 * Creates and versions the SQLite database holding the app table, exposing one shared helper built
 * from the application instance on first access.
 */
package com.cytazo.account.multispace.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cytazo.account.multispace.App

class AppSqliteHelper(context: Context)
    : SQLiteOpenHelper(context, "db_app", null, DB_VERSION) {

    companion object {
        /**
         * Built once, lazily; AppDao reaches the database only through this instance.
         */
        val instance: AppSqliteHelper by lazy {
            AppSqliteHelper(App.instance)
        }
        /**
         * Raising this makes onUpgrade run on existing installs, which drops the table and
         * recreates it empty, losing every stored app and group.
         */
        private const val DB_VERSION = 101
    }

    private val dropTableSql = "DROP TABLE ${AppColumns.tableName()};"

    /**
     * IF NOT EXISTS lets this statement run against a database that already has the table without
     * failing.
     */
    private val createTableSql = "CREATE TABLE IF NOT EXISTS ${AppColumns.tableName()}" +
            "('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
            "${AppColumns.nameColumn()} VARCHAR, " +
            "${AppColumns.rawNameColumn()} VARCHAR, " +
            "${AppColumns.iconPathColumn()} VARCHAR, " +
            "${AppColumns.apkPathColumn()} VARCHAR, " +
            "${AppColumns.packageNameColumn()} VARCHAR, " +
            "${AppColumns.sortOrderColumn()} INTEGER, " +
            "${AppColumns.childSortOrderColumn()} INTEGER, " +
            "${AppColumns.groupIdColumn()} INTEGER, " +
            "${AppColumns.cloneIndexColumn()} INTEGER, " +
            "${AppColumns.groupNameColumn()} VARCHAR);"

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL(dropTableSql)
        onCreate(db)
    }
}
