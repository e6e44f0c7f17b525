/*
 * Launches whatever activity the manifest marks as the launcher, lays its window out at a fixed
 * 480 × 800 size, prints its visible texts and writes a PNG of it. The launch intent and the
 * activity class both come from the package manager, so no screen is named in the code. Native
 * graphics mode is what makes drawing onto the bitmap produce real pixels.
 */
package com.lannevo.complextimer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: launches the manifest's launcher activity, prints what its screen shows and
 * saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, Intent(launch)).setup().visible().get()
        val root = activity.window.decorView
        // Exact measure specs fix the size, so the printout and the picture do not depend on the
        // emulated screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        println("Screen: " + activity.javaClass.simpleName)
        printTexts(root)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        // The path is relative to the working directory. The quality value of 100 is ignored for
        // lossless PNG.
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start.png")
    }

    private fun printTexts(view: View) {
        // Walks the tree depth first, skipping invisible or gone views along with their whole
        // subtree. It prints toolbar titles and non-empty TextView texts in child order.
        if (view.visibility != View.VISIBLE) return
        if (view is Toolbar && view.title != null) println("[title] " + view.title)
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
