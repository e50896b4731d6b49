/*
 * Acts as the application class. It starts the virtual core in attachBaseContext and configures
 * each process type in onCreate. The main process fetches remote config, then in the background
 * refreshes AppRepository and passes its whitelist keys to VActivityManager. Server and virtual
 * app processes get CrashReporter as crash handler. The server process also gets an initializer
 * that makes six outside package names visible. A second initializer re-injects HCallbackStub in
 * virtual processes when it reports a bad environment.
 */
package com.cytazo.account.multispace

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDexApplication
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.hook.proxies.am.HCallbackStub
import com.lody.virtual.client.ipc.VActivityManager
import com.cytazo.account.multispace.util.TaskRunner

class App : MultiDexApplication() {

  override fun onCreate() {
    super.onCreate()
    // This is assigned before anything else so that code reading App.instance works. Reading the
    // lateinit field before this line throws.
    instance = this
    if (VirtualCore.get().isMainProcess) {
      RemoteConfigManager.fetchConfig()
      TaskRunner.runInBackground({
        AppRepository.refresh()
        // The whitelist keys are copied into a fresh ArrayList of package names.
        VActivityManager.get()
            .setProcessWhiteList(ArrayList(AppRepository.whiteList.keys))
      })
    }
    if (VirtualCore.get().isServerProcess || VirtualCore.get().isVAppProcess) {
      VirtualCore.get().setCrashHandler(CrashReporter)
      VirtualCore.get().initialize(object : VirtualCore.VirtualInitializer() {
        override fun onServerProcess() {
          VirtualCore.get().addVisibleOutsidePackage("com.tencent.mobileqq")
          VirtualCore.get().addVisibleOutsidePackage("com.tencent.mobileqqi")
          VirtualCore.get().addVisibleOutsidePackage("com.tencent.minihd.qq")
          VirtualCore.get().addVisibleOutsidePackage("com.tencent.qqlite")
          VirtualCore.get().addVisibleOutsidePackage("com.tencent.mm")
          VirtualCore.get().addVisibleOutsidePackage("com.tencent.tmgp.sgame")
        }
      })
    }
    VirtualCore.get().initialize(object : VirtualCore.VirtualInitializer() {
      override fun onVirtualProcess() {
        val callbackStub = HCallbackStub.getDefault()
        if (callbackStub.isEnvBad) {
          try {
            HCallbackStub.getDefault().inject()
          } catch (e: Throwable) {
            // ignore
          }
        }
      }
    })
  }

  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(base)
    try {
      // This runs before onCreate, which queries VirtualCore for the process type. Any Throwable
      // from startup is swallowed, so the application still starts.
      VirtualCore.get().startup(base)
    } catch (e: Throwable) {
      // ignore
    }
  }

  companion object {
    lateinit var instance: Application
  }
}
