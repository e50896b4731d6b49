/*
 * Groups one action button's root, icon and label so its on-screen bounds are cached and its
 * highlight toggles as one.
 */
package com.cytazo.account.multispace

import android.graphics.Rect
import android.view.View

class ActionItem(private val rootView: View, private val icon: View, private val name: View) {
    val visibleRect = Rect()

    fun updateVisibleRect() {
        rootView.getGlobalVisibleRect(visibleRect)
    }

    fun setSelected(select: Boolean) {
        icon.isSelected = select
        name.isSelected = select
    }
}
