package com.cytazo.account.multispace.dialog

import android.content.Context
import android.widget.EditText
import com.cytazo.account.multispace.R

class RenameDialog(context: Context) : ConfirmDialog(context) {
    val editText: EditText

    init {
        setContentView(R.layout.dialog_rename)
        editText = findViewById(R.id.edit_text)
    }
}
