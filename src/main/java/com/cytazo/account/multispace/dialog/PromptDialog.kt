/*
 * ConfirmDialog using the prompt_dialog layout, set in init so the inherited setters can find its
 * views.
 */
package com.cytazo.account.multispace.dialog

import android.content.Context
import com.cytazo.account.multispace.R

class PromptDialog(context: Context) : ConfirmDialog(context) {

    init {
        setContentView(R.layout.prompt_dialog)
    }
}
