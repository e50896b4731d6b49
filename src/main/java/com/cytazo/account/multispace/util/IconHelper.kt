package com.cytazo.account.multispace.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object IconHelper {
    /**
     * The view as it draws now, in a bitmap of its size.
     */
    fun captureView(view: View): Bitmap {
        // A view not yet laid out has width or height 0, and createBitmap throws
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
