/*
 * With one stored app row, the main screen shows one pager page and one grid cell, with the add
 * and clear buttons visible.
 */
package com.cytazo.account.multispace

import android.support.v4.view.ViewPager
import android.view.View
import com.cytazo.account.multispace.AppTestSupport.grid
import com.cytazo.account.multispace.AppTestSupport.startMain
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.db.AppDao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class StartTest {
    @Test
    fun launcherShowsStoredApps() {
        // The row is stored before the screen starts, so the first load reads it.
        AppDao.insertApp(AppItem().apply { name = "Chat"; packageName = "com.example.chat"; apkPath = "" })
        val activity = startMain()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
        assertEquals(1, grid(activity).count)
        for (id in listOf(R.id.btn_add, R.id.btn_clear)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
    }
}
