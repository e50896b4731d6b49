/*
 * Item decoration that draws solid dividers of dividerSize pixels in the paint colour around grid
 * cells and reserves matching space through getItemOffsets. onDraw paints a line below and to the
 * right of each attached child, plus a top line for the first row. getItemOffsets picks each
 * item's insets from its row and column, using the span count from a GridLayoutManager or
 * StaggeredGridLayoutManager. The one-argument constructor keeps a 1 px line with a default Paint.
 */
package com.cytazo.account.multispace.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

class GridDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var dividerSize = 1

    private var paint = Paint()

    constructor(context: Context, dividerSize: Int, color: Int) : this(context) {
        this.dividerSize = dividerSize
        this.paint = Paint()
        paint.color = color
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawHorizontal(c, parent)
        drawVertical(c, parent)
    }

    private fun getSpanCount(parent: RecyclerView): Int {
        // 列数
        val layoutManager = parent.layoutManager
        // The -1 for other layout managers is never used, because each helper below reads the
        // count only inside its grid branches.
        var spanCount = -1
        if (layoutManager is GridLayoutManager) {

            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }

    /**
     * 水平方向绘制间隔
     * 一条分割线是有宽和长的，绘制分割线实际上就是填充这个矩形，
     * 所以需要指定矩形的左上角以及右下角位置
     */
    fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        val spanCount = getSpanCount(parent)
        // Each bottom line extends dividerSize past the right margin to cover the corner with the
        // vertical line. For example, left 0, right 200, bottom 200 and size 2 draw the rect 0,200
        // to 202,202. Here i is the index among attached children, so the top line follows the
        // first spanCount visible children.
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val params = childView.layoutParams as RecyclerView.LayoutParams
            val left = childView.left - params.leftMargin
            val right = childView.right + params.rightMargin + dividerSize
            val top = childView.bottom + params.bottomMargin
            val bottom = top + dividerSize
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            // 首行加上上间隔
            if (isFirstRow(parent, i, spanCount)) {
                // The top line is drawn at y 0 of the RecyclerView, matching the dividerSize top
                // inset that getItemOffsets gives the first row.
                val top1 = 0
                val bottom1 = top1 + dividerSize
                c.drawRect(left.toFloat(), top1.toFloat(), right.toFloat(), bottom1.toFloat(), paint)
            }
        }
    }

    /**
     * 竖直方向绘制间隔
     * 与水平方向类似，不同的是用 childView.getRight()+params.rightMargin 表示孩子元素右侧
     */
    fun drawVertical(c: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)

            val params = childView.layoutParams as RecyclerView.LayoutParams
            // The line runs from the child's top margin edge to its bottom margin edge, just right
            // of its right margin. For example, right 200 and size 2 give x 200 to 202. Children
            // in the last column get the line too.
            val top = childView.top - params.topMargin
            val bottom = params.bottomMargin + childView.bottom
            val left = childView.right + params.rightMargin
            val right = left + dividerSize
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
        }
    }

    /**
     * 判断是否为首行
     * 如果为首行加上上面一条线
     */
    private fun isFirstRow(parent: RecyclerView, pos: Int, spanCount: Int): Boolean {
        var isFirstRow = false
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // With 4 spans, positions 0 to 3 form the first row. Staggered grids always report
            // false.
            isFirstRow = pos < spanCount
        }
        return isFirstRow
    }

    /**
     * 判断是否是末尾
     * GridLayoutManager 的右边缘判断较为简单，只需要判断是否最后一个孩子在每个Span最后一个位置。
     */
    private fun isRightEdge(parent: RecyclerView, pos: Int, spanCount: Int, childCount: Int): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Vertical grids end a row at every spanCount-th position; with 4 spans that is 3, 7,
            // 11 and so on.
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) // 如果是最后一列，则不需要绘制右边
                {
                    return true
                }
            } else {
                // 如果是最后一列，则不需要绘制右边
                if (pos >= childCount - childCount % spanCount) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 判断是否为最后一行
     * GridLayoutManager判断底部边缘，需要考虑最后一行的剩余孩子可能凑不满每个Span
     */
    private fun isLastRow(parent: RecyclerView, pos: Int, spanCount: Int, childCount: Int): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // 例如 SpanCount = 4 如果余数为0，即最后一行有4个Item  如果余数为2，  则只有2个Item
            if (pos >= childCount - childCount % spanCount) {
                return true
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= childCount - childCount % spanCount) {
                    return true
                }
            } else {
                // In a horizontal staggered grid a span is a row, so every spanCount-th position
                // counts.
                if ((pos + 1) % spanCount == 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 获取间隔偏移量
     * 我们设置偏移量底部和右边的偏移量Space的值就是我们分割线的大小
     */
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {

        // Rows are judged against the adapter's total item count, not against the attached
        // children.
        val spanCount = getSpanCount(parent)
        val childCount = parent.adapter.itemCount

        // The branches are tried in order, so first-row items always get a right inset. With 4
        // spans and 10 items, with d the divider size: position 2 gets 0,d,d,d; 8 gets 0,0,d,d; 7
        // gets 0,0,0,d; and 5 gets 0,0,d,d.
        if (isFirstRow(parent, itemPosition, spanCount)) {
            outRect.set(0, dividerSize, dividerSize, dividerSize)
        } else if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, dividerSize, dividerSize)
        } else if (isRightEdge(parent, itemPosition, spanCount, childCount)) {//如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, dividerSize)
        } else {
            outRect.set(0, 0, dividerSize, dividerSize)
        }
    }

}
