/*
 * Inserts stored rows step by step up to 0, 1, 12 and 13, and reads a new AppPagerAdapter's page
 * count after each step. The counts show pages equal the row count divided by twelve, rounded up.
 * For example, 13 rows give 2 pages.
 */
package com.cytazo.account.multispace

import com.cytazo.account.multispace.adapter.AppPagerAdapter
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.db.AppDao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class PagerRulesTest {
    @Test
    fun pageCountRoundsUpByTwelve() {
        // Running total, so each step only inserts the rows still missing, with distinct package
        // names p0, p1 and so on.
        var rows = 0
        val counts = listOf(0, 1, 12, 13).map { n ->
            while (rows < n) {
                AppDao.insertApp(AppItem().apply { name = "App"; packageName = "p$rows"; apkPath = "" })
                rows++
            }
            // A fresh adapter each time, so the count reflects the rows stored so far.
            AppPagerAdapter().count
        }
        assertEquals(listOf(0, 1, 1, 2), counts)
    }
}
