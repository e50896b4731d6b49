/*
 * Checks that the menu's clear switch hides the clear button, and that a fresh MainActivity also
 * starts with the button hidden, so the choice is remembered.
 */
package com.cytazo.account.multispace

import android.view.View
import com.cytazo.account.multispace.AppTestSupport.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class ClearSwitchTest {
    @Test
    fun switchHidesClearButtonAndIsRemembered() {
        val main = startMain()
        main.findViewById<View>(R.id.menu_clear_switch).performClick()
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.btn_clear).visibility)
        assertEquals(View.INVISIBLE, startMain().findViewById<View>(R.id.btn_clear).visibility)
    }
}
