/*
 * Lists whitelist candidate apps from AppDao, each with an icon, a name and a checkbox. Every
 * holder receives the same AppRepository.whiteList map. Checking a row puts its package name in
 * that map, and unchecking removes it. On up or back, saveWhiteList stores the map through
 * PrefsHelper and sends its keys to VActivityManager as the process whitelist, the same call App
 * makes at startup.
 */
package com.cytazo.account.multispace

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lody.virtual.client.ipc.VActivityManager
import com.cytazo.account.multispace.bean.WhiteListItem
import com.cytazo.account.multispace.db.AppDao
import com.cytazo.account.multispace.util.PrefsHelper
import java.io.File

class ClearWhiteListActivity : AppCompatActivity() {
    /**
     * The rows come from AppDao, while the checked state is kept in AppRepository.whiteList;
     * the two are separate collections.
     */
    val whiteList = AppDao.getWhiteList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_white_list)
        title = getString(R.string.white_list)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<RecyclerView>(R.id.recycleView).adapter = WhiteListAdapter()
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this)
    }

    fun saveWhiteList() {
        // The map is stored under the "white_list" key. Its keys then become the process whitelist
        // immediately, without waiting for a restart.
        PrefsHelper.replaceAll("white_list", AppRepository.whiteList)
        VActivityManager.get().setProcessWhiteList(ArrayList(AppRepository.whiteList.keys));
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Saving happens before finish so that leaving by the up arrow keeps the edits too.
            saveWhiteList()
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super.onBackPressed() only requests finishing, so saveWhiteList still runs afterward.
        super.onBackPressed()
        saveWhiteList()
    }

    inner class WhiteListAdapter : RecyclerView.Adapter<WhiteListHolder>() {
        private val inflater = LayoutInflater.from(this@ClearWhiteListActivity)

        override fun onBindViewHolder(holder: WhiteListHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): WhiteListHolder {
            return createItemHolder(viewGroup, viewType)
        }

        fun bindItem(holder: WhiteListHolder, position: Int) {
            // The position indexes the AppDao row list, not the map. getItemCount uses the same
            // list, so the two agree.
            val item = whiteList[position]
            holder.bind(item)
        }

        fun createItemHolder(viewGroup: ViewGroup, viewType: Int): WhiteListHolder {
            val view = inflater.inflate(R.layout.item_white_list, viewGroup, false)
            // This local shadows the activity's whiteList property. Here it is AppRepository's
            // shared map, not the AppDao rows.
            val whiteList = AppRepository.whiteList

            return WhiteListHolder(view, whiteList)

        }

        override fun getItemCount(): Int {
            return whiteList.size
        }
    }

    class WhiteListHolder(itemView: View, val whiteList: HashMap<String, Boolean>) :
        RecyclerView.ViewHolder(itemView) {
        private val icon = itemView.findViewById<ImageView>(R.id.icon)
        private val name = itemView.findViewById<TextView>(R.id.name)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
        val whiteListTv = itemView.findViewById<TextView>(R.id.tv_white_list)
        lateinit var item: WhiteListItem

        fun bind(item: WhiteListItem) {
            this.item = item
            // A null or empty icon path shows the default icon. Otherwise Glide loads the file
            // with the default icon as placeholder and as the fallback on error.
            if (item.icon.isNullOrEmpty()) {
                icon.setImageResource(R.mipmap.ic_icon_default)
            } else {
                Glide.with(App.instance).load(File(item.icon))
                    .apply(RequestOptions.placeholderOf(R.mipmap.ic_icon_default).error(R.mipmap.ic_icon_default)).into(icon)
            }

            name.text = item.name
            // The listener is replaced before isChecked is assigned. On a recycled holder, setting
            // the box then updates the map entry for the new item, not the previous one.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    whiteListTv.visibility = View.VISIBLE
                    whiteList.put(item.packageName, true)
                } else {
                    whiteListTv.visibility = View.INVISIBLE
                    whiteList.remove(item.packageName)
                }
            }
            // Only the key's presence counts; the Boolean value stored with it is not read.
            checkBox.isChecked = whiteList.containsKey(item.packageName)
            // Visibility is set here because assigning an unchanged isChecked does not fire the
            // listener.
            if (checkBox.isChecked) {
                whiteListTv.visibility = View.VISIBLE
            } else {
                whiteListTv.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
    }
}
