// Stand-in for the VirtualApp engine (com.lody.virtual), written for this app from its callers;
// it is not that SDK's code.
package com.lody.virtual.client.core

interface CrashHandler {
    fun handleUncaughtException(thread: Thread, throwable: Throwable)
}
