// Stand-in for the VirtualApp engine (com.lody.virtual), written for this app from its callers;
// it is not that SDK's code. Apps are started through the host context.
package com.lody.virtual.client.ipc

import android.content.Intent
import com.lody.virtual.client.core.VirtualCore

class VActivityManager private constructor() {

    // package name -> ids of the users it is running in
    private val running = HashMap<String, MutableSet<Int>>()

    private var whiteList: Set<String> = emptySet()

    /** Starts [intent] from the host context and tells the app's UI callback it opened. */
    fun startActivity(intent: Intent, userId: Int) {
        val core = VirtualCore.get()
        val context = core.context ?: return
        context.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val packageName = core.packageOf(intent) ?: return
        synchronized(this) {
            running.getOrPut(packageName) { HashSet() }.add(userId)
        }
        core.uiCallbackFor(packageName)?.onAppOpened(packageName, userId)
    }

    @Synchronized
    fun isAppRunning(packageName: String, userId: Int): Boolean =
        running[packageName]?.contains(userId) == true

    /** Stops every running app that is not on the white list. */
    @Synchronized
    fun killAllApps() {
        // Only forgets running entries; the real engine kills the apps' processes.
        running.keys.retainAll(whiteList)
    }

    @Synchronized
    fun setProcessWhiteList(packageNames: List<String>) {
        whiteList = HashSet(packageNames)
    }

    companion object {
        private val instance = VActivityManager()

        @JvmStatic
        fun get(): VActivityManager = instance
    }
}
