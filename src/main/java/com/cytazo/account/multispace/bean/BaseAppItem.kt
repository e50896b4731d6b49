/*
 * Shared id, name, icon and sort order for app and group entries.
 */
package com.cytazo.account.multispace.bean

import android.graphics.drawable.Drawable

abstract class BaseAppItem : Item {

    override var sortOrder: Int = 0

    open var id: Int = 0

    open var name: String? = ""

    var icon: Drawable? = null
}
