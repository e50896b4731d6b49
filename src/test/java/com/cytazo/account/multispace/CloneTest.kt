/*
 * Covers cloning through AddAppDialog end to end, a row tap's reported position in AppListAdapter,
 * and the clone strip that CustomImageView draws. The first test clones Chat and Mail, then Chat a
 * second time, then confirms with nothing picked, checking VirtualCore installs, AppDao rows and
 * grid cells along the way. The second test binds a single row without a RecyclerView. The third
 * renders the view with native graphics and reads its pixels.
 */
package com.cytazo.account.multispace

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.AppTestSupport.cloneApps
import com.cytazo.account.multispace.AppTestSupport.grid
import com.cytazo.account.multispace.AppTestSupport.idle
import com.cytazo.account.multispace.AppTestSupport.installApp
import com.cytazo.account.multispace.AppTestSupport.startMain
import com.cytazo.account.multispace.AppTestSupport.waitFor
import com.cytazo.account.multispace.adapter.AppListAdapter
import com.cytazo.account.multispace.adapter.LauncherHolder
import com.cytazo.account.multispace.adapter.OnCheckStateChangeListener
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.bean.LocalAppInfo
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
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class CloneTest {
    @Test
    fun cloneTwoAppsThenOneAgain() {
        installApp("com.example.chat", "Chat")
        installApp("com.example.mail", "Mail")
        val activity = startMain()
        // Idles two seconds of looper time before the first click on the add button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<View>(R.id.btn_add).performClick()
        idle()
        val dialog = activity.addAppDialog!!
        val title = dialog.findViewById<TextView>(R.id.tv_dialog_title)
        val list = dialog.findViewById<RecyclerView>(R.id.recycleView)
        for (i in 0..1) {
            list.getChildAt(i).performClick()
            // After the i-th pick the title reads i + 1 of 2, with both device apps listed.
            assertEquals(app.getString(R.string.select_app_count, i + 1, 2), title.text)
        }
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        waitFor { !dialog.isShowing }
        assertTrue(VirtualCore.get().isAppInstalled("com.example.chat"))
        assertTrue(VirtualCore.get().isAppInstalled("com.example.mail"))
        assertEquals(setOf("Chat", "Mail"), AppDao.getAppsAndGroups().map { it.name }.toSet())
        // One grid cell for each stored clone.
        assertEquals(2, grid(activity).count)

        cloneApps(activity, "Chat")
        // The new copy is the last row in sort order.
        val copy = AppDao.getAppsAndGroups().map { it as AppItem }.last()
        // The second Chat clone gets index 1, since index 0 is taken.
        assertEquals("com.example.chat" to 1, copy.packageName to copy.cloneIndex)
        // A virtual user with the new clone's index now exists.
        assertNotNull(VUserManager.get().getUserInfo(1))
        // Position 2 is the third cell, which holds the new copy.
        val holder = grid(activity).getChildAt(2).tag as LauncherHolder
        assertEquals(1, holder.data.cloneIndex)
        // The description field is private, so it is read by reflection.
        val desc = CustomImageView::class.java.getDeclaredField("description").also { it.isAccessible = true }
        assertEquals("clone 1", desc.get(holder.iconView))

        // Confirming with nothing picked still closes the dialog, and the row count stays at 3.
        val empty = cloneApps(activity)
        assertFalse(empty.isShowing)
        assertEquals(3, AppDao.getAppsAndGroups().size)
    }

    @Test
    fun aTappedRowReportsItsOwnPosition() {
        // Three apps built from a package name, an icon, an empty APK path and a label.
        val apps = listOf("a", "b", "c").map { LocalAppInfo(it, ShapeDrawable(), "", it) }
        val adapter = AppListAdapter(app, apps)
        val reported = ArrayList<Int>()
        adapter.setOnCheckStateChangeListener(object : OnCheckStateChangeListener {
            override fun onCheckStateChanged(checked: Boolean, position: Int) {
                reported.add(position)
            }
        })
        // A holder is created and bound to position 1 without any RecyclerView, so the click can
        // only report the position that was bound.
        val holder = adapter.createViewHolder(FrameLayout(app), 0)
        adapter.bindViewHolder(holder, 1)
        holder.itemView.performClick()
        assertEquals(listOf(1), reported)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cloneStripLiesAlongTheViewsBottomEdge() {
        val view = CustomImageView(app)
        // A 400 px square that the image matrix (fit center) scales down to the 100 px view.
        view.setImageDrawable(ShapeDrawable().apply { intrinsicWidth = 400; intrinsicHeight = 400; paint.color = Color.BLUE })
        view.setDesc("clone 1")
        // Measures the view at exactly 100 by 100 px.
        val exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        view.measure(exactly, exactly)
        view.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // A pixel near the bottom-left corner lies inside the strip, which is drawn in #fbfb00.
        assertEquals(Color.parseColor("#fbfb00"), bitmap.getPixel(1, 98))
        // Halfway up the left edge is still image, because the square drawable fills the square
        // view.
        assertEquals(Color.BLUE, bitmap.getPixel(1, 50))
    }
}
