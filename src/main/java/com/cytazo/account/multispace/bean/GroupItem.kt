/*
 * A launcher group holding child AppItems, whose id and name are read from groupId and groupName;
 * binding it draws nothing.
 */
package com.cytazo.account.multispace.bean

import com.cytazo.account.multispace.adapter.LauncherHolder

class GroupItem : BaseAppItem() {

    lateinit var groupName: String

    val children = ArrayList<AppItem>()

    var groupId: Int = 0

    override var id: Int = 0
        get() = groupId

    override var name: String? = ""
        get() = groupName

    override fun bind(holder: LauncherHolder) {
        // nothing to do
    }
}
