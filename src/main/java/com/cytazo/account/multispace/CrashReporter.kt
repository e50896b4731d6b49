/*
 * Forwards uncaught exceptions from the virtual core to Crashlytics as logged exceptions. App
 * installs it for server and virtual app processes.
 */
package com.cytazo.account.multispace

import com.crashlytics.android.Crashlytics
import com.lody.virtual.client.core.CrashHandler

object CrashReporter : CrashHandler {

  override fun handleUncaughtException(thread: Thread, throwable: Throwable) {
    Crashlytics.logException(throwable)
  }
}
