package com.cytazo.account.multispace.view.indicator

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * How the page indicator draws one page's dot; the current page's dot is filled and larger.
 */
open class IndicatorStyle {
    open fun drawDot(canvas: Canvas, cx: Float, cy: Float, radius: Float, current: Boolean, paint: Paint) {
        paint.color = if (current) Color.parseColor("#3F51B5") else Color.parseColor("#9E9E9E")
        // Other dots are 0.7 of the radius; a 4 px radius gives 2.8 px.
        canvas.drawCircle(cx, cy, if (current) radius else radius * 0.7f, paint)
    }
}
