/*
 * Gives the external storage root path with a trailing slash, computed on first use and then
 * cached.
 */
package com.cytazo.account.multispace.util

import android.os.Environment
import android.text.TextUtils

object ExternalStorage {
    private const val THRESHOLD = 10

    private var rootPath: String? = null

    private var cachedState = -1

    private fun computeRootPath(): String {
        // Only the first call reaches Environment; later calls return the cached string.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = Environment.getExternalStorageDirectory().toString() + "/"
        }

        return rootPath!!
    }

    fun getRootPath(): String {
        return computeRootPath()
    }
}
