/*
 * Looks up an installed package's version data through PackageManager, returning -1 or an empty
 * string instead of throwing when the lookup fails, for example when the package is not installed.
 */
package com.cytazo.account.multispace.util

import com.cytazo.account.multispace.App

object PackageInfoHelper {
   fun getVersionCode(packageName : String) : Int {
       return try {
           val packageInfo = App.instance.packageManager.getPackageInfo(packageName, 0)
           packageInfo.versionCode
       } catch (t : Throwable) {
           t.printStackTrace()
           -1
       }

   }

    fun getVersionName(packageName: String): String {
        return try {
            App.instance.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }

    }
}
