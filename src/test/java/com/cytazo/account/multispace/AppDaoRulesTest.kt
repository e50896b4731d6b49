/*
 * Checks AppDao's clone-index rules and MainActivity.InstallCleanup. The next index is the lowest
 * unused index of its package, and counts are kept per package. Cleaning one clone removes only
 * that user's install and row, until the last clone, whose cleanup uninstalls the package.
 */
package com.cytazo.account.multispace

import com.cytazo.account.multispace.AppTestSupport.installApp
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.db.AppDao
import com.lody.virtual.client.core.VirtualCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
class AppDaoRulesTest {
    private val chat = "com.example.chat"

    private fun insert(pkg: String, index: Int) = AppItem().apply {
        name = pkg
        packageName = pkg
        apkPath = "/data/app/$pkg/base.apk"
        cloneIndex = index
        id = AppDao.insertApp(this)
    }

    @Test
    fun cloneIndexCountAndCleanup() {
        // A package with no rows gets index 0.
        assertEquals(0, AppDao.findNextCloneIndex(chat))
        val first = insert(chat, 0)
        val third = insert(chat, 2)
        // Indices 0 and 2 are taken, so the gap at 1 is returned.
        assertEquals(1, AppDao.findNextCloneIndex(chat))
        assertEquals(2, AppDao.countClones(chat))
        insert("com.example.mail", 0)
        insert("com.example.mail", 1)
        // With 0 and 1 taken and no gap, the next index is 2.
        assertEquals(2, AppDao.findNextCloneIndex("com.example.mail"))

        installApp(chat, "Chat")
        VirtualAppManager.installApk(first.apkPath)
        VirtualAppManager.installForUser(1, chat)
        VirtualAppManager.installForUser(2, chat)
        val core = VirtualCore.get()
        // Removes user 2's copy and its row; user 0's copy stays launchable.
        MainActivity.InstallCleanup(third).run()
        assertNull(core.getLaunchIntent(chat, 2))
        assertNotNull(core.getLaunchIntent(chat, 0))
        assertEquals(1, AppDao.countClones(chat))
        // The last clone of the package uninstalls it from VirtualCore entirely.
        MainActivity.InstallCleanup(first).run()
        assertFalse(core.isAppInstalled(chat))
        assertEquals(0, AppDao.countClones(chat))
    }
}
