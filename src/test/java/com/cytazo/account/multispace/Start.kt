/*
 * Boots MainActivity from the manifest's launcher intent with the ABI shadow in place and runs all
 * pending main-looper work. It prints every visible text in the view tree, depth first, and the
 * class of the next started activity. Under native graphics mode it then draws the whole window
 * into a bitmap and saves it as a PNG.
 */
package com.cytazo.account.multispace

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start: boots the app as Android would, from the manifest's launcher intent, on a device
 * whose CPU ABI can't be read, prints what the first screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UnreadableAbiShadow::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs the work posted during start-up so the printed and drawn screen is complete.
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("Started ${activity.javaClass.simpleName}; the screen shows:")
        printTexts(root)
        // Prints "null" when nothing was started.
        println("Next activity: ${shadowOf(activity).nextStartedActivity?.component?.className}")

        // The size comes from the laid-out decor view. Native graphics mode makes draw() produce
        // real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. FileOutputStream throws if the target
        // directory does not exist.
        val file = File("target/start.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. Any TextView subclass
     * with text, such as a button, is printed before its children are visited.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) {
            println("  ${view.javaClass.simpleName} \"${view.text}\"")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
