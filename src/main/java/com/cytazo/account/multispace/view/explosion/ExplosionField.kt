/*
 * explode snapshots a view into a bitmap and samples one pixel per small square block. Each sample
 * that is not fully transparent becomes a piece with a random velocity, and the view is then
 * hidden. A one-second accelerating animator writes progress and invalidates, and onDraw moves,
 * fades and shrinks every piece by that shared progress. A listener set beforehand is attached to
 * each later explosion's animator.
 */
package com.cytazo.account.multispace.view.explosion

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.cytazo.account.multispace.util.DisplayUtil
import com.cytazo.account.multispace.util.IconHelper
import java.util.Random

/**
 * A view laid over others that breaks a view's picture into small square pieces, which fly out
 * from where they were and fade over about a second.
 */
class ExplosionField(context: Context) : View(context) {
    private val pieces = ArrayList<Piece>()
    private val paint = Paint()
    private var progress = 0f
    private var animatorListener: Animator.AnimatorListener? = null

    private class Piece(val x: Float, val y: Float, val color: Int, val dx: Float, val dy: Float)

    fun setAnimatorListener(listener: Animator.AnimatorListener) {
        animatorListener = listener
    }

    /**
     * The view is hidden and its pieces take its place.
     */
    fun explode(view: View) {
        val bitmap = IconHelper.captureView(view)
        val fieldLocation = IntArray(2)
        val viewLocation = IntArray(2)
        getLocationOnScreen(fieldLocation)
        view.getLocationOnScreen(viewLocation)
        // The view's screen position minus this field's gives the offset in field coordinates, so
        // the pieces start exactly where the view's pixels were.
        val left = (viewLocation[0] - fieldLocation[0]).toFloat()
        val top = (viewLocation[1] - fieldLocation[1]).toFloat()
        // Kept at least 1 px, because a step of 0 in the loops below throws.
        val size = DisplayUtil.dpToPx(context, 4f).coerceAtLeast(1)
        val spread = DisplayUtil.dpToPx(context, 120f).toFloat()
        val random = Random()
        pieces.clear()
        // One sample per size-by-size block. For example, a 96 px wide bitmap with 8 px pieces
        // gives 12 columns.
        for (x in 0 until bitmap.width step size) {
            for (y in 0 until bitmap.height step size) {
                val color = bitmap.getPixel(x, y)
                // The top byte of the ARGB int is alpha, so zero-alpha samples make no piece.
                if (color ushr 24 != 0) {
                    // dx lies in (-spread, spread), and dy in [-1.4 spread, 0.6 spread), so most
                    // pieces fly upward.
                    pieces.add(Piece(left + x, top + y, color, (random.nextFloat() - 0.5f) * 2 * spread, (random.nextFloat() - 0.7f) * 2 * spread))
                }
            }
        }
        // The view is hidden before the first frame, so only its pieces show.
        view.visibility = View.INVISIBLE
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000)
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
        animatorListener?.let { animator.addListener(it) }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = DisplayUtil.dpToPx(context, 4f).toFloat()
        for (piece in pieces) {
            paint.color = piece.color
            // Alpha falls linearly from the piece's own alpha to 0. For example, an opaque piece
            // at progress 0.5 gets (0.5 * 255).toInt() = 127.
            paint.alpha = ((1f - progress) * (piece.color ushr 24)).toInt()
            val x = piece.x + piece.dx * progress
            val y = piece.y + piece.dy * progress
            // Each square shrinks to half its side by the end of the animation.
            canvas.drawRect(x, y, x + size * (1f - progress / 2), y + size * (1f - progress / 2), paint)
        }
    }
}
