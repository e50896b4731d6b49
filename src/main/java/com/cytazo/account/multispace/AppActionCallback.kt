/*
 * Callback with one hook for confirming and one for cancelling.
 */
package com.cytazo.account.multispace

interface AppActionCallback {
    fun onConfirm()

    fun onCancel()
}
