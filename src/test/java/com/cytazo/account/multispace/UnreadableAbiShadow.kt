package com.cytazo.account.multispace

import android.os.SystemProperties
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSystemProperties

/**
 * A device whose CPU ABI property can't be read: that one look-up fails, the others answer as
 * Robolectric's device does. CpuAbiChecker treats such a device as supported.
 */
@Implements(value = SystemProperties::class, isInAndroidSdk = false)
class UnreadableAbiShadow : ShadowSystemProperties() {
    companion object {
        @JvmStatic
        @Implementation
        fun get(key: String): String {
            // Only the ABI key throws; the exception has to escape so CpuAbiChecker takes its
            // unreadable path. Other keys read Robolectric's properties.
            if (key == "ro.product.cpu.abi") {
                throw IllegalStateException("$key can't be read on this device")
            }
            return native_get(key)
        }
    }
}
