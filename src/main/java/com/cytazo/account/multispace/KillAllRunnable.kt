/*
 * This single shared task asks VActivityManager to kill every virtual app, and ClearActivity runs
 * it.
 */
package com.cytazo.account.multispace

import com.lody.virtual.client.ipc.VActivityManager

object KillAllRunnable : Runnable {

  override fun run() {
    VActivityManager.get().killAllApps()
  }
}
