/*
 * Holds the views of one add-app row and binds a LocalAppInfo to them. It keeps the checkbox, the
 * row's selected state and the model's isChecked flag in step.
 */
package com.cytazo.account.multispace.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.bean.LocalAppInfo

class AppViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    private var titleText: TextView ;
    private var iconView: ImageView;
    var checkbox: CheckBox ;

    init {
        titleText = itemView.findViewById(R.id.tv_app_name) as TextView
        iconView = itemView.findViewById(R.id.img_app_icon) as ImageView
        checkbox = itemView.findViewById(R.id.ck_select_app) as CheckBox
    }

    fun bind(appInfo: LocalAppInfo, checkListener: OnCheckStateChangeListener, position: Int) {
        titleText.text = appInfo.appName
        // Both states are read from the model on every bind, so a recycled row never keeps the
        // previous item's check.
        checkbox.isChecked = appInfo.isChecked
        itemView.isSelected = appInfo.isChecked
        iconView.setImageDrawable(appInfo.drawable)
        // A click anywhere on the row toggles the checkbox and writes the new state back into the
        // model. It then mirrors that state as the row's selected state and notifies the listener
        // with the position bound here.
        itemView.setOnClickListener {
            checkbox.toggle()
            appInfo.isChecked = checkbox.isChecked
            itemView.isSelected = appInfo.isChecked
            checkListener.onCheckStateChanged(checkbox.isChecked, position)
        }
    }
}
