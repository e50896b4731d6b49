/*
 * Checks two small rules. PrefsHelper accepts longs and ints stored as numeric strings and falls
 * back to the default for text that is not numeric. AppGridAdapter gives each position its index
 * as id, and -1 past the end of its list.
 */
package com.cytazo.account.multispace

import com.cytazo.account.multispace.AppTestSupport.app
import com.cytazo.account.multispace.adapter.AppGridAdapter
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.bean.ItemWrapper
import com.cytazo.account.multispace.util.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class RulesTest {
    @Test
    fun prefsFallBackToNumericStrings() {
        // Writes straight to the preferences file named after the package with "_preferences", the
        // file PrefsHelper is expected to read. commit() writes synchronously.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putString("long", "42").putString("int", "7").putString("text", "x").commit()
        assertEquals(42L, PrefsHelper.getLong("long", 0))
        assertEquals(7, PrefsHelper.getInt("int", 0))
        // "x" is not a number, so both getters return the default they were given.
        assertEquals(3L, PrefsHelper.getLong("text", 3))
        assertEquals(5, PrefsHelper.getInt("text", 5))
    }

    @Test
    fun positionsPastAssignedIdsGetFallbackId() {
        // Two items, so positions 0 and 1 get their index as id and position 2 gets -1.
        val adapter = AppGridAdapter(mutableListOf(ItemWrapper(AppItem()), ItemWrapper(AppItem())), 4, 0)
        assertEquals(listOf(0L, 1L, -1L), (0..2).map { adapter.getItemId(it) })
    }
}
