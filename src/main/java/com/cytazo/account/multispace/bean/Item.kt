/*
 * Common contract for launcher cells: a mutable sort order and a bind step.
 */
package com.cytazo.account.multispace.bean

import com.cytazo.account.multispace.adapter.LauncherHolder

interface Item {

    var sortOrder: Int

    fun bind(holder: LauncherHolder)
}
