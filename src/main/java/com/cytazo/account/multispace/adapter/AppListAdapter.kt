/*
 * RecyclerView adapter that shows a fixed list of LocalAppInfo rows with checkboxes. It passes
 * each check change, along with the row's position, to a single listener.
 */
package com.cytazo.account.multispace.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.bean.LocalAppInfo

class AppListAdapter(private val context: Context, private val localApps: List<LocalAppInfo>) : RecyclerView.Adapter<AppViewHolder>() {

    /**
     * Must be set through setOnCheckStateChangeListener before the first bind; otherwise reading
     * this lateinit field throws.
     */
    private lateinit var onCheckStateChangeListener: OnCheckStateChangeListener

    override fun onBindViewHolder(holder: AppViewHolder?, position: Int) {
        val appInfo = localApps[position]
        // The position is captured at bind time and later reported by the row's click handler.
        holder!!.bind(appInfo, onCheckStateChangeListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_add_app, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return localApps.size
    }

    fun setOnCheckStateChangeListener(listener: OnCheckStateChangeListener) {
        onCheckStateChangeListener = listener
    }
}
