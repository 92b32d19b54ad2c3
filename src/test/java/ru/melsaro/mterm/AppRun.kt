package ru.melsaro.mterm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: App and MainActivity under Robolectric against the stubs; prints the texts of
 * the screen it shows and writes a picture of it to target/screen.png. Run: mvn test -Dtest=AppRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun : AppHarness() {
    @Test
    fun start() {
        launch(camera = System.getProperty("camera", "true").toBoolean())
        println("Screen texts: " + screenTexts().joinToString(" | "))
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen picture: target/screen.png")
    }
}
