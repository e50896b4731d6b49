/*
 * Returns true when the path already is a directory or mkdirs creates it.
 */
package com.cytazo.account.multispace.util

import java.io.File

object FileUtils {
    fun makeDirs(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }
}
