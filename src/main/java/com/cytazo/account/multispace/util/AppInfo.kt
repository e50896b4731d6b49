/*
 * Reads the package name once, when PackageNameHolder is first accessed.
 */
package com.cytazo.account.multispace.util

import com.cytazo.account.multispace.App

object AppInfo {

    object PackageNameHolder {
        val packageName = App.instance.packageName
    }
}
