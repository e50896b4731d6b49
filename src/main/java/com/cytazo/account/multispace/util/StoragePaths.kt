/*
 * Builds the app's folder paths: most sit under a folder on the external storage root, while
 * tempDir sits under the app's private data directory. Each getter rebuilds its string on every
 * read, and the init block creates five folders when the object is first used.
 */
package com.cytazo.account.multispace.util

import android.content.Context
import android.text.TextUtils
import com.cytazo.account.multispace.App
import java.io.File

object StoragePaths {
    private var folderName = "launcher"

    val rootDir: String
        get() = ExternalStorage.getRootPath() + folderName + "/"

    val backupDir: String
        get() = ExternalStorage.getRootPath() + folderName + "/backup/"

    val logDir: String
        get() = ExternalStorage.getRootPath() + folderName + "/logs/"

    val dataDir: String
        get() {
            val context = App.instance.applicationContext

            // Prefers the parent of filesDir, so /data/user/0/pkg/files gives /data/user/0/pkg/,
            // when it is a writable directory; otherwise falls back to a path built from the
            // package name.
            if (context != null) {
                val filesDir = context.filesDir

                if (filesDir != null && filesDir.isDirectory) {

                    val parentPath = filesDir.parent ?: ""

                    if (!TextUtils.isEmpty(parentPath)) {
                        val dataFolder = File(parentPath)

                        if (dataFolder.isDirectory && dataFolder.canWrite()) {
                            return dataFolder.absolutePath + "/"
                        }
                    }
                }
            }

            return "/data/data/" + getPackageNameOf(App.instance.applicationContext) + "/"
        }

    val tempDir: String
        get() = dataDir + folderName + "/tmp/"

    val saveImageDir: String
        get() = ExternalStorage.getRootPath() +folderName+"/saveImage/"

    init {

        FileUtils.makeDirs(rootDir)
        FileUtils.makeDirs(backupDir)
        FileUtils.makeDirs(tempDir)
        FileUtils.makeDirs(saveImageDir)
        FileUtils.makeDirs(logDir)
        folderName = "launcher"

    }

    fun getPackageNameOf(context: Context?): String {
        return context?.packageName ?: ""
    }
}
