/*
 * Converts dp to pixels and reads the system status bar height from the platform's resources.
 */
package com.cytazo.account.multispace.util

import android.content.Context
import com.cytazo.account.multispace.App

object DisplayUtil {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 9dp at density 2.75 is 24.75,
        // plus 0.5 gives 25.25, which becomes 25.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Returns 0 in full screen, or when getIdentifier finds no "status_bar_height" dimen and
     * returns 0.
     */
    fun getStatusBarHeight(isFullScreen: Boolean): Int {
        var result = 0
        if (!isFullScreen) {
            val resourceId = App.instance.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                return App.instance.resources.getDimensionPixelSize(resourceId)
            }
        }
        return result
    }
}
