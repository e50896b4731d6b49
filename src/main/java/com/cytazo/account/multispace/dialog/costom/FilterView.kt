/*
 * A FrameLayout that, from every constructor, builds a child FrameLayout holding a
 * FloatingActionButton, so the button sits below a top padding taken from
 * DisplayUtil.getStatusBarHeight(false).
 */
package com.cytazo.account.multispace.dialog.costom

import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytazo.account.multispace.util.DisplayUtil

class FilterView : FrameLayout {
    internal lateinit var fl: FrameLayout
    internal lateinit var fab: FloatingActionButton

    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews()
    }


    fun setupViews() {
        fl = FrameLayout(context)
        fl.setPadding(0, DisplayUtil.getStatusBarHeight(false), 0, 0)
        fl.tag = ""

        fab = FloatingActionButton(context)
        fab.tag = ""
        // Zero elevation draws the button without its usual shadow.
        fab.compatElevation = 0F

        fl.addView(fab)
        addView(fl)
    }
}
