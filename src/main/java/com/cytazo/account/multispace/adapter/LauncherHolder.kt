/*
 * Holds the title and icon views of one launcher cell and lets the bound ItemWrapper fill them in
 * itself.
 */
package com.cytazo.account.multispace.adapter

import android.view.View
import android.widget.TextView
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.bean.ItemWrapper
import com.cytazo.account.multispace.view.CustomImageView

class LauncherHolder(val rootView: View) {
    lateinit var data: ItemWrapper
    var titleText: TextView
    var iconView: CustomImageView

    init {
        titleText = rootView.findViewById(R.id.tv_app_name) as TextView
        iconView = rootView.findViewById(R.id.img_app_icon) as CustomImageView
    }

    fun bind(data: ItemWrapper) {
        // The item is stored before it binds, so data is already set while bind runs.
        this.data = data
        data.bind(this)
    }
}
