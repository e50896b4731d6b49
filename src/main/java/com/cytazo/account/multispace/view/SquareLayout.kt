/*
 * A FrameLayout that sets its measured height to the width FrameLayout measured, so it is always
 * square.
 */
package com.cytazo.account.multispace.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //这里取了FrameLayout测量出的宽，测量高的时候不以heightMeasureSpec为准了
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Children were measured against the original heightMeasureSpec inside super.onMeasure, so
        // their heights may differ from the square height set here.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
