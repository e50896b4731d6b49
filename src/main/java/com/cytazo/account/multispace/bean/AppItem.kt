/*
 * Holds one installed or cloned app as a launcher cell, built either field by field or from a
 * LocalAppInfo, and draws itself into a LauncherHolder. Binding shows the cell, sets name and
 * drawable, labels nonzero clone indexes, then loads an optional icon file over the drawable.
 */
package com.cytazo.account.multispace.bean

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.adapter.LauncherHolder
import java.io.File

class AppItem : BaseAppItem {

    /**
     * With the no-arg constructor, this, packageName and apkPath must be assigned before any read,
     * or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var rawName: String

    lateinit var packageName: String

    lateinit var apkPath: String

    var iconPath: String? = null

    /**
     * 0 marks the original app; 1 and up are clones and get a label in bind, e.g. "clone 2".
     */
    var cloneIndex: Int = 0

    /**
     * Names this clone's launcher shortcut: one package can have a shortcut for each clone.
     */
    val shortcutKey: String
        get() = packageName + cloneIndex

    constructor()

    constructor(localAppInfo: LocalAppInfo) : this() {
        // iconPath stays null and cloneIndex stays 0, so an item built here binds without a clone
        // label or icon file.
        apkPath = localAppInfo.apkPath
        packageName = localAppInfo.packageName
        name = localAppInfo.appName
        rawName = localAppInfo.appName
        icon = localAppInfo.drawable
    }

    override fun bind(holder: LauncherHolder) {
        // Undoes PlaceholderItem.bind, which sets the same kind of holder INVISIBLE.
        holder.rootView.visibility = View.VISIBLE
        holder.titleText.text = name
        holder.iconView.setImageDrawable(icon)
        if (cloneIndex == 0) {
            holder.iconView.setDesc(null)
        } else {
            holder.iconView.setDesc("clone $cloneIndex")
        }
        // Runs only when the path is non-empty and the file exists; Glide then replaces the
        // drawable set above, showing the launcher icon while loading and on error.
        if (!iconPath.isNullOrEmpty()) {
            val file = File(iconPath!!)
            if (file.exists()) {
                Glide.with(App.instance)
                        .load(file)
                        .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher))
                        .into(holder.iconView)
            }
        }
    }
}
