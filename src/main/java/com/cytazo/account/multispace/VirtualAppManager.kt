/*
 * Thin facade over VirtualCore for installing, uninstalling and launching packages inside virtual
 * user spaces. Each method forwards to VirtualCore, VActivityManager or VUserManager and returns
 * their result unchanged. prepareUserAndInstall ties these calls together: it asks AppDao for the
 * next clone index, creates that virtual user if it does not exist yet, and then installs the
 * package into it.
 */
package com.cytazo.account.multispace

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.VActivityManager
import com.lody.virtual.os.VUserManager
import com.lody.virtual.remote.InstallResult
import com.cytazo.account.multispace.db.AppDao

object VirtualAppManager {

    /**
     * 安装包
     *
     * @param apkPath
     */
    fun installApk(apkPath: String): InstallResult {
        return VirtualCore.get().installPackage(apkPath, 48)
    }

    /**
     * 判断应用是否已安装
     *
     * @param packageName
     * @return boolean
     */
    fun isInstalled(packageName: String): Boolean {
        return VirtualCore.get().isAppInstalled(packageName)
    }

    /**
     * 安装到指定空间  <br></br>
     * 只需要知道包名即可安装
     *
     * @param userId
     * @param packageName
     */
    fun installForUser(userId: Int, packageName: String): Boolean {
        return VirtualCore.get().installPackageAsUser(userId, packageName)
    }

    /**
     * 在指定app空间中卸载  <br></br>
     * 只需要知道包名即可卸载
     *
     * @param packageName
     * @param userId
     * @return true卸载成功
     */
    fun uninstallForUser(packageName: String, userId: Int): Boolean {
        return VirtualCore.get().uninstallPackageAsUser(packageName, userId)
    }

    fun uninstall(packageName: String): Boolean {
        return VirtualCore.get().uninstallPackage(packageName)
    }

    /**
     * 启动客户app
     *
     * @param packageName
     * @param userId 空间ID
     * @return true启动成功，反之失败
     */
    fun launchApp(packageName: String, userId: Int, callback: VirtualCore.UiCallback): Boolean {
        val intent = VirtualCore.get().getLaunchIntent(packageName, userId)
        // Without a launch intent nothing is started; the miss is logged to Crashlytics and false
        // is returned.
        if (intent != null) {
            // The UI callback is attached to the intent before the activity starts, so it is
            // already registered when the launch begins.
            VirtualCore.get().setUiCallback(intent, callback)
            VActivityManager.get().startActivity(intent, userId)
            return true
        } else {
            Crashlytics.log(Log.INFO, "cpx", "$packageName has't launch intent.")
        }
        return false
    }

    /**
     * 准备用户空间并安装应用
     */
    fun prepareUserAndInstall(packageName: String): Int {
        val targetUserId = AppDao.findNextCloneIndex(packageName)
        // When the index is 0, user creation and installation are both skipped and 0 is returned
        // as is, so callers must read 0 as nothing installed.
        if (targetUserId != 0) {
            // A user is created only when missing, so another call that yields an existing index
            // reuses that space.
            if (VUserManager.get().getUserInfo(targetUserId) == null) {
                VUserManager.get().createUserByUserId("user$targetUserId",
                        targetUserId,
                        19)
            }
            // The install result is discarded, so the returned id does not show whether the
            // install succeeded.
            installForUser(targetUserId, packageName)
        }
        return targetUserId
    }
}
