// Stand-in for the VirtualApp engine (com.lody.virtual), written for this app from its callers;
// it is not that SDK's code. Nothing is hooked, so the environment is always fine.
package com.lody.virtual.client.hook.proxies.am

class HCallbackStub private constructor() {

    val isEnvBad: Boolean
        get() = false

    fun inject() {}

    companion object {
        private val instance = HCallbackStub()

        @JvmStatic
        fun getDefault(): HCallbackStub = instance
    }
}
