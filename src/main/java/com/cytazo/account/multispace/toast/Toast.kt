/*
 * Shows a short toast by default; callers may pass another Toast duration.
 */
package com.cytazo.account.multispace.toast

import android.content.Context
import android.widget.Toast

fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, message, duration).show()
}
