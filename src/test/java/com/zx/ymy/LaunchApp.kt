/*
 * Launches the activity named by the package manager's launch intent and lets the looper run for 3
 * s so the first requests are answered. It then prints the visible view tree, indented by depth. A
 * PNG of the decor view is written only when the graphics mode property is NATIVE.
 */
package com.zx.ymy

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Starts the program as a phone would: the launcher activity from the package manager's launch
 * intent, against the replacement backend; prints the screen and, with native graphics, a PNG.
 * Run: bash build/start.sh (or mvn test -Dtest=LaunchApp).
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        println("backend: " + AppTestApplication.backend.baseUrl())
        // The !! fails the run if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // settle is used rather than waitUntil because no single condition marks the screen as
        // ready, so it runs for a fixed time.
        AppTestApplication.settle(3000)
        val root = activity.window.decorView
        print(root, 0)
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            // createBitmap rejects a zero width or height, such as a decor view that was never
            // laid out, so both are raised to at least 1.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/launch.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: " + file.absolutePath)
        }
    }

    private fun print(view: View, depth: Int) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for ids that have no resource entry. runCatching turns that
        // into null, and the line is then printed without a name.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        // For example, at depth 1 a label prints as two spaces, "TextView #mTextHome", then its
        // text in quotes.
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
