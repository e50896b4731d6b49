/*
 * An ImageView that, once a description is set, copies its drawable into an offscreen bitmap,
 * paints a 16dp yellow strip along the bottom only where the drawable has pixels, and draws the
 * description in black over it. While pressed, the image is darkened by a translucent black color
 * filter. setDesc measures text with textPaint, so it depends on setupPaints having run in every
 * constructor.
 */
package com.cytazo.account.multispace.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.util.DisplayUtil

class CustomImageView : ImageView {
    private var description: String? = null
    /**
     * Strip height in pixels (16dp converted in setupPaints). It is exposed read-only through
     * FLAG_RECT_HEIGHT.
     */
    private var rectHeight = 0
    private lateinit  var overlayPaint : Paint
    private lateinit var textPaint : Paint
    /**
     * Filled by setDesc. onDraw uses its width to centre the text and its height to place the
     * baseline above the bottom edge.
     */
    var textRect = Rect()
    private lateinit  var mTempCanvas : Canvas
    private lateinit  var mTempBitmap : Bitmap
    /**
     * Black with alpha 0x66, which is 102 of 255 or about 40% opacity.
     */
    private val overlayColor = 0x66000000.toInt()
    private lateinit  var clearPaint : Paint
    private var needsRedraw = true
    private var bounds: RectF? = null
    val FLAG_RECT_HEIGHT: Int
        get() = rectHeight
    private var percent: Int = 100

    fun setPercent(p: Int) {
        percent = p
        invalidate()
    }

    /**
     * Null or empty text skips measuring. onDraw then returns early, so an old textRect is never
     * drawn. No invalidate is called, so new text appears on the next draw.
     */
    fun setDesc(des: String?) {
        description = des
        if (des?.isNotEmpty()==true){
            textPaint.getTextBounds(des,0,des.length,textRect)
        }
    }

    constructor(context: Context) : super(context) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setupPaints()
    }

    private fun setupPaints() {
        rectHeight = DisplayUtil.dpToPx(App.instance.applicationContext, 16f)     // 你期望的文字底部矩形高度
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = DisplayUtil.dpToPx(App.instance.applicationContext, 9f).toFloat()
            color = Color.BLACK
            textAlign = Paint.Align.LEFT
        }

        overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            /** Resulting bitmap will have the colors of second bitmap that overlap the first */
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            // Because of SRC_IN, the yellow strip is kept only where the temp bitmap already holds
            // drawable pixels, so transparent parts of the image stay clear.
            color = Color.parseColor("#fbfb00")
        }
    }

    override fun setPressed(pressed: Boolean) {
        // The filter is touched only when the pressed state actually changes.
        if (isPressed != pressed) {
            if (pressed) {
                setColorFilter(overlayColor)
            } else {
                clearColorFilter()
            }
        }
        super.setPressed(pressed)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without a drawable or text, only the normal ImageView drawing happens.
        if (drawable == null || description.isNullOrEmpty()) return
        prepareTempBitmap()
        canvas.save()
        with(mTempCanvas) {
            save()
            // Applying imageMatrix places the drawable in the temp bitmap exactly as super.onDraw
            // placed it. The restore call afterwards keeps the strip in plain view coordinates.
            imageMatrix?.let { concat(imageMatrix) }
            // Clear bitmap
            mTempBitmap.eraseColor(Color.TRANSPARENT)
            // Draw the image onto the temp canvas
            drawable.draw(this)
            restore()
            //draw the rect
            //注意RectF和Rect的区别
            drawRect(RectF(0f, this@CustomImageView.height - rectHeight.toFloat(), this@CustomImageView.width.toFloat(), this@CustomImageView.height.toFloat()), overlayPaint)
            // Draw to the provided canvas
            canvas.drawBitmap(mTempBitmap, 0f, 0f, null)
            // Example: view width 100 and text width 40 give x = 30. With view height 60 and text
            // height 12, the baseline sits at y = 48.
            canvas.drawText(description!!,
                    (this@CustomImageView.width - textRect.width()) / 2f,
                    this@CustomImageView.height - textRect.height().toFloat(),
                    textPaint)
        }
        canvas.restore()
    }



    /**
     * Creates a view-sized ARGB_8888 bitmap and its canvas for onDraw to paint into. It does
     * nothing while the drawable is null.
     */
    private fun prepareTempBitmap() {
        if (needsRedraw) {
            drawable?.let {
                val db = it.bounds
                val dw = Math.max(db.width(), db.height())
                val diff = (Math.sqrt(2.0).toFloat() * dw) - dw
                bounds = RectF(-diff, -diff, dw + diff, dw + diff)

                mTempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                mTempCanvas = Canvas(mTempBitmap)
                needsRedraw = true
            }
        }
    }

    /**
     * Flags the temp bitmap to be rebuilt at the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            needsRedraw = true
        }
    }

}
