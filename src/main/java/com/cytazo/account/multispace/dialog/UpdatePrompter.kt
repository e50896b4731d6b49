/*
 * Decides whether to prompt for an update by comparing this app's installed version code with the
 * remote one, and limits the prompt to once per day through a stored timestamp.
 */
package com.cytazo.account.multispace.dialog

import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.RemoteConfigManager
import com.cytazo.account.multispace.util.PackageInfoHelper
import com.cytazo.account.multispace.util.PrefsHelper
import java.util.concurrent.TimeUnit

object UpdatePrompter {
    private const val PREF_KEY_LAST_UPDATE_SHOW_TIME = "LAST_UPDATE_SHOW_TIME"

    val isUpdateNeeded: Boolean
        get() = PackageInfoHelper.getVersionCode(App.instance.packageName) < RemoteConfigManager.versionCode

    val isForceUpdate: Boolean
        get() = RemoteConfigManager.isForceUpdate

    val isShowTimeTimeout: Boolean
        get() = System.currentTimeMillis() - PrefsHelper.getLong(PREF_KEY_LAST_UPDATE_SHOW_TIME, 0) > TimeUnit.DAYS.toMillis(1)

    fun recordShowTime() {
        PrefsHelper.putLong(PREF_KEY_LAST_UPDATE_SHOW_TIME, System.currentTimeMillis())
    }
}
