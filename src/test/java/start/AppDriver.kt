package start

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): `mvn test -Dtest=AppDriver [-Dlink=URI] [-Dtaps="text1;text2"]`.
 * Runs the app from its start and writes what the screen shows to target/screen/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppDriver {
    @Test
    fun run() {
        println("stub server: " + AppHost.startServer())
        val link = System.getProperty("link")?.takeIf { it.isNotBlank() }
        AppHost.launch(link)
        System.getProperty("taps")?.split(';')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { AppHost.tap(it) }
        val dir = File("target/screen")
        AppHost.capture(dir)
        println(File(dir, "screen.txt").readText())
        println("written: " + dir.absolutePath + "/screen.txt, screen.png")
    }
}
