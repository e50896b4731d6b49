// Stand-in for the VirtualApp engine (com.lody.virtual), written for this app from its callers;
// it is not that SDK's code. Everything runs in this one process on the host's PackageManager.
package com.lody.virtual.client.core

import android.content.Context
import android.content.Intent
import com.lody.virtual.remote.InstallResult

class VirtualCore private constructor() {

    abstract class VirtualInitializer {
        open fun onMainProcess() {}
        open fun onVirtualProcess() {}
        open fun onServerProcess() {}
    }

    abstract class UiCallback {
        open fun onAppOpened(packageName: String, userId: Int) {}
    }

    /** The host context given to [startup]; null until then. */
    internal var context: Context? = null
        private set

    private var crashHandler: CrashHandler? = null

    // package name -> ids of the users it is installed for
    private val installed = HashMap<String, MutableSet<Int>>()

    // package name -> callback for the next opening of that app
    private val uiCallbacks = HashMap<String, UiCallback>()

    private val visibleOutsidePackages = HashSet<String>()

    // The only process is the main process.
    val isMainProcess: Boolean
        get() = true

    val isServerProcess: Boolean
        get() = false

    val isVAppProcess: Boolean
        get() = false

    fun startup(context: Context?) {
        this.context = context
    }

    fun initialize(initializer: VirtualInitializer) {
        initializer.onMainProcess()
    }

    fun setCrashHandler(handler: CrashHandler) {
        crashHandler = handler
    }

    @Synchronized
    fun addVisibleOutsidePackage(packageName: String) {
        visibleOutsidePackages.add(packageName)
    }

    /** Installs for user 0 the host app whose APK is [apkPath]; [flags] are ignored. */
    fun installPackage(apkPath: String, @Suppress("UNUSED_PARAMETER") flags: Int): InstallResult {
        // Only an APK already installed on the host succeeds here; the real engine installs the
        // file at the path itself.
        @Suppress("DEPRECATION")
        val app = context?.packageManager?.getInstalledApplications(0)
            ?.firstOrNull { it.sourceDir == apkPath }
            ?: return InstallResult(false)
        synchronized(this) {
            installed.getOrPut(app.packageName) { HashSet() }.add(0)
        }
        return InstallResult(true)
    }

    @Synchronized
    fun isAppInstalled(packageName: String): Boolean = installed.containsKey(packageName)

    /** Adds [userId] to a package that is already installed. */
    @Synchronized
    fun installPackageAsUser(userId: Int, packageName: String): Boolean {
        val users = installed[packageName] ?: return false
        users.add(userId)
        return true
    }

    @Synchronized
    fun uninstallPackageAsUser(packageName: String, userId: Int): Boolean {
        val users = installed[packageName] ?: return false
        val removed = users.remove(userId)
        if (users.isEmpty()) {
            installed.remove(packageName)
        }
        return removed
    }

    @Synchronized
    fun uninstallPackage(packageName: String): Boolean = installed.remove(packageName) != null

    /** The host's launch intent for [packageName], if it is installed for [userId]. */
    fun getLaunchIntent(packageName: String, userId: Int): Intent? {
        val isInstalled = synchronized(this) { installed[packageName]?.contains(userId) == true }
        if (!isInstalled) {
            return null
        }
        return context?.packageManager?.getLaunchIntentForPackage(packageName)
    }

    fun setUiCallback(intent: Intent, callback: UiCallback) {
        val packageName = packageOf(intent) ?: return
        synchronized(this) {
            uiCallbacks[packageName] = callback
        }
    }

    @Synchronized
    internal fun uiCallbackFor(packageName: String): UiCallback? = uiCallbacks[packageName]

    internal fun packageOf(intent: Intent): String? = intent.component?.packageName ?: intent.`package`

    companion object {
        private val instance = VirtualCore()

        @JvmStatic
        fun get(): VirtualCore = instance
    }
}
