/*
 * An empty launcher slot: it keeps a sort order and makes its cell INVISIBLE, which hides it but
 * keeps its layout space.
 */
package com.cytazo.account.multispace.bean

import android.view.View
import com.cytazo.account.multispace.adapter.LauncherHolder

/**
 * Stand-in item whose cell stays invisible
 */
class PlaceholderItem(sortOrder: Int) : Item {

    override var sortOrder: Int = sortOrder

    override fun bind(holder: LauncherHolder) {
        holder.rootView.visibility = View.INVISIBLE
    }
}
