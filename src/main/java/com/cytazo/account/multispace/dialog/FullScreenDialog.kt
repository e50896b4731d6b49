/*
 * Base dialog with the add_dialog style that, once created, stretches its window to match the
 * parent in both directions, so every subclass fills the screen.
 */
package com.cytazo.account.multispace.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.cytazo.account.multispace.R

open class FullScreenDialog(context: Context)
    : Dialog(context, R.style.add_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
