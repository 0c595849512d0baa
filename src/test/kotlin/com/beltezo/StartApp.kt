package com.beltezo

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start on its host here (Robolectric): launches MainActivity as the launcher does,
 * prints what the first screen shows (the Compose semantics tree) and writes a PNG of it to
 * target/start-screen.png. Not part of the test run; see README "Start the program".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        launchApp()
        // The splash stays for a second, then the first screen comes.
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForIdle()
        println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
        val file = File("target/start-screen.png")
        file.outputStream().use {
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Screenshot: ${file.absolutePath}")
    }
}
