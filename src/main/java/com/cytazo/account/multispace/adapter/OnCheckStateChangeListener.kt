/*
 * Reports a row's new checked state together with its list position.
 */
package com.cytazo.account.multispace.adapter

interface OnCheckStateChangeListener {
    fun onCheckStateChanged(checked: Boolean, position: Int)
}
