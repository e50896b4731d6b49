/*
 * Shows a confirm dialog whose content is an edit field; setEditText fills it with an app item's
 * name and puts the cursor after the last character.
 */
package com.cytazo.account.multispace.dialog

import android.content.Context
import android.widget.EditText
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.bean.AppItem

class RenameDialog(context: Context) : ConfirmDialog(context) {
    val editText: EditText

    init {
        setContentView(R.layout.dialog_rename)
        editText = findViewById(R.id.edit_text)
    }

    fun setEditText(appItem: AppItem) {
        editText.setText(appItem.name)
        editText.setSelection(editText.text.length)
    }
}
