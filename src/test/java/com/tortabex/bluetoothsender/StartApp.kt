/*
 * Starts MainActivity under Robolectric with native graphics and waits until the Apps screen's
 * progress bar is gone. It then draws the whole window into a bitmap and writes it as a PNG under
 * target. Nothing is asserted: the test fails only if start-up throws or the wait times out.
 */
package com.tortabex.bluetoothsender

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.tortabex.bluetoothsender.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start here: MyApplication and MainActivity from the manifest, the Apps screen loaded, the window saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val progress = activity.findViewById<View>(Resources.ViewId.progressBarApk)
        idleUntil { progress.visibility == View.GONE }
        val decor = activity.window.decorView
        // Relies on setup having laid out the window; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
