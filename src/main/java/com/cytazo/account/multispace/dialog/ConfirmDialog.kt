/*
 * Base confirmation dialog whose setters look up the title, message, buttons and icon by id in
 * whatever layout a subclass has set. setContentView must therefore come first; otherwise
 * findViewById returns null and the `!!` throws. Each setter looks up its view again and caches it
 * in the matching field. GradeDialog and PromptDialog supply their layouts in their own init
 * blocks.
 */
package com.cytazo.account.multispace.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.bean.AppItem
import java.io.File

open class ConfirmDialog(context: Context) : FullScreenDialog(context) {

    private var positiveButton: Button? = null

    private var negativeButton: Button? = null

    private var titleView: TextView? = null

    private var messageView: TextView? = null

    private var iconView: ImageView? = null

    fun setTitleText(text: String) {
        titleView = findViewById(R.id.title)
        titleView!!.text = text
    }

    fun setMessageText(text: String) {
        messageView = findViewById(R.id.message)
        messageView!!.text = text
    }

    fun setPositiveListener(listener: View.OnClickListener) {
        positiveButton = findViewById(R.id.btn_positive)
        positiveButton!!.setOnClickListener(listener)
    }

    fun hideNegativeButton() {
        negativeButton = findViewById(R.id.btn_negative)
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        negativeButton!!.visibility = View.INVISIBLE
    }

    fun setNegativeListener(listener: View.OnClickListener) {
        negativeButton = findViewById(R.id.btn_negative)
        negativeButton!!.setOnClickListener(listener)
    }

    fun setIcon(appItem: AppItem) {
        iconView = findViewById(R.id.icon)
        // Checked in order: an in-memory drawable wins. Failing that, a null or empty path shows
        // the default mipmap. Otherwise Glide loads the file with the application's context,
        // showing the default while loading and on error.
        when {
            appItem.icon != null -> iconView!!.setImageDrawable(appItem.icon)
            appItem.iconPath.isNullOrEmpty() -> iconView!!.setImageResource(
                    R.mipmap.ic_icon_default)
            else -> Glide.with(App.instance)
                    .load(File(appItem.iconPath))
                    .apply(RequestOptions.placeholderOf(R.mipmap.ic_icon_default)
                            .error(R.mipmap.ic_icon_default))
                    .into(iconView!!)
        }
    }
}
