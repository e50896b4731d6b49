/*
 * Changes system UI settings on a window. It can hide the status bar for fullscreen, switch back
 * to a stable layout that still draws under the status bar, or set and clear the
 * translucent-status window flag.
 */
package com.cytazo.account.multispace

import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object WindowHelper {

    fun enterFullscreen(window: Window) {
        // Assigning the flags instead of OR-ing them in replaces every other visibility flag
        // already set on the decor view.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    fun exitFullscreen(window: Window) {
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTranslucentStatusBar(open: Boolean, window: Window) {
        val winParams = window.attributes
        if (open) {
            winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        } else {
            // Masks out only the translucent-status bit and keeps every other window flag.
            winParams.flags = winParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        }
        // The window applies the changed flags only when its attributes are reassigned.
        window.attributes = winParams
    }

}
