package com.cytazo.account.multispace

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.AppTestSupport.cloneApps
import com.cytazo.account.multispace.AppTestSupport.grid
import com.cytazo.account.multispace.AppTestSupport.idle
import com.cytazo.account.multispace.AppTestSupport.installApp
import com.cytazo.account.multispace.AppTestSupport.startMain
import com.cytazo.account.multispace.AppTestSupport.waitFor
import com.cytazo.account.multispace.adapter.LauncherHolder
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.db.AppDao
import com.cytazo.account.multispace.view.CustomImageView
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.os.VUserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class CloneTest {
    @Test
    fun cloneTwoAppsThenOneAgain() {
        installApp("com.example.chat", "Chat")
        installApp("com.example.mail", "Mail")
        val activity = startMain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<View>(R.id.btn_add).performClick()
        idle()
        val dialog = activity.progressDialog!!
        val title = dialog.findViewById<TextView>(R.id.tv_dialog_title)
        val list = dialog.findViewById<RecyclerView>(R.id.recycleView)
        for (i in 0..1) {
            list.getChildAt(i).performClick()
            assertEquals(app.getString(R.string.select_app_count, i + 1, 2), title.text)
        }
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        waitFor { !dialog.isShowing }
        assertTrue(VirtualCore.get().isAppInstalled("com.example.chat"))
        assertTrue(VirtualCore.get().isAppInstalled("com.example.mail"))
        assertEquals(setOf("Chat", "Mail"), AppDao.getAppsAndGroups().map { it.name }.toSet())
        assertEquals(2, grid(activity).count)

        cloneApps(activity, "Chat")
        val copy = AppDao.getAppsAndGroups().map { it as AppItem }.last()
        assertEquals("com.example.chat" to 1, copy.packageName to copy.cloneIndex)
        assertNotNull(VUserManager.get().getUserInfo(1))
        val holder = grid(activity).getChildAt(2).tag as LauncherHolder
        assertEquals(1, holder.data.cloneIndex)
        val desc = CustomImageView::class.java.getDeclaredField("description").also { it.isAccessible = true }
        assertEquals("clone 1", desc.get(holder.iconView))

        val empty = cloneApps(activity)
        assertFalse(empty.isShowing)
        assertEquals(3, AppDao.getAppsAndGroups().size)
    }
}
