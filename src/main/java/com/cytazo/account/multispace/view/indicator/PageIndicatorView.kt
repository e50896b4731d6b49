/*
 * Draws one dot per ViewPager page and hands each dot to the current IndicatorStyle. refresh
 * caches the page count and current page from the pager, and onPageSelected only moves the mark.
 * Because the count is cached, refresh must run after the pager's adapter changes. The setters
 * return the view so calls can be chained.
 */
package com.cytazo.account.multispace.view.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import com.cytazo.account.multispace.util.DisplayUtil

/**
 * A dot for each page of the pager it follows, the current page's marked.
 */
class PageIndicatorView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = DisplayUtil.dpToPx(context, 4f).toFloat()
    private val spacing = DisplayUtil.dpToPx(context, 14f).toFloat()
    private var enabled = true
    private var style = IndicatorStyle()
    private var viewPager: ViewPager? = null
    private var pageCount = 0
    private var currentPage = 0

    fun setIndicatorEnabled(enabled: Boolean): PageIndicatorView {
        this.enabled = enabled
        invalidate()
        return this
    }

    fun setIndicatorType(type: Class<out IndicatorStyle>): PageIndicatorView {
        // newInstance needs a no-argument constructor on the chosen style class.
        style = type.newInstance()
        invalidate()
        return this
    }

    fun setViewPager(pager: ViewPager): PageIndicatorView {
        viewPager = pager
        refresh()
        return this
    }

    /**
     * Reads the page count and current page again, after the pager's pages changed.
     */
    fun refresh() {
        // With no pager or adapter, the count is 0: no dots are drawn and the measured width is
        // only padding.
        pageCount = viewPager?.adapter?.count ?: 0
        currentPage = viewPager?.currentItem ?: 0
        // requestLayout is needed because the measured width depends on the page count.
        requestLayout()
        invalidate()
    }

    fun onPageScrollStateChanged(state: Int) {
    }

    fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, 3 pages with 14 dp spacing need 42 dp plus horizontal padding.
        val width = (spacing * pageCount).toInt() + paddingLeft + paddingRight
        val height = (radius * 2).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // When disabled, the view keeps its measured size but draws nothing.
        if (!enabled) return
        // Centers the row of dots. For example, with width 100, spacing 14 and 3 pages, start =
        // (100 - 42) / 2 + 7 = 36, giving dots at 36, 50 and 64.
        val start = (width - spacing * pageCount) / 2 + spacing / 2
        for (page in 0 until pageCount) {
            style.drawDot(canvas, start + page * spacing, height / 2f, radius, page == currentPage, paint)
        }
    }
}
