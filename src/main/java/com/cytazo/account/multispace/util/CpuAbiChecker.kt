/*
 * Reads the ro.product.cpu.abi system property through reflection on the hidden SystemProperties
 * class and checks its text; any failure during the lookup gives false.
 */
package com.cytazo.account.multispace.util

import android.annotation.SuppressLint

object CpuAbiChecker {
    val isSpecialCpuAbi: Boolean
        get() {
            try {
                @SuppressLint("PrivateApi")
                val  abi = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String::class.java

                ).invoke(null, "ro.product.cpu.abi") as String
                if (abi.contains("") || abi.contains("")) {
                    return true
                }
            } catch (t: Throwable) {

            }

            return false
        }
}
