package start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import org.robolectric.android.controller.ActivityController
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import com.renvozo.library.account.bean.AccountModuleClientBean
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import stubserver.StubServer

/**
 * The host's part when the app runs under Robolectric: starts the stub server (when stubs/ has one)
 * and points the app at it, starts MainActivity as the launcher or a deep link does, taps by visible
 * text, and writes what the screen shows. The README's start command and the tests both use it.
 */
object AppHost {
    const val MAIN_ACTIVITY = "com.renvozo.belrovio.business.main.MainActivity"
    const val APPLICATION = "com.renvozo.belrovio.foundation.application.CoreApplication"

    /**
     * Starts the stub server (once per Robolectric sandbox: each has its own copy of the app's
     * classes) and points the `belrovio.server` property at it; null when there is none.
     */
    fun startServer(): String? {
        val server = runCatching { Class.forName("stubserver.StubServer") }.getOrNull() ?: return null
        val url = server.getMethod("start").invoke(null) as String
        System.setProperty("belrovio.server", url)
        return url
    }

    /** [uid] signed in, kept as a login response keeps the user (with no host client id, through a module client). */
    fun signIn(uid: String, name: String = "Mia") {
        AccountSdkTokenKeeperUtils.keepAccessToken(AccountSdkLoginConnectBean().apply {
            access_token = StubServer.state().login(uid); expires_at = Long.MAX_VALUE / 2; user_ex = """{"id":$uid,"screen_name":"$name"}"""
            moduleClients = listOf(AccountModuleClientBean().apply { client_id = "module" })
        }, MTAccount.getHostClientId())
    }

    /** The controller of the MainActivity [launch] started last (for [deliver]). */
    private var main: ActivityController<out android.app.Activity>? = null

    /** Launches MainActivity, with [link] as the data of an [action] intent when given. */
    fun launch(link: String? = null, action: String = Intent.ACTION_VIEW): android.app.Activity {
        // Frames come only as the clock is advanced (idle), so a callback that posts itself each
        // frame, as the block monitor's does, cannot keep an idle running forever.
        ShadowChoreographer.setPaused(true)
        // The phone's external storage is mounted (Robolectric's is not until it is given it): the web
        // container unpacks its modules there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A start of this test that finished (as disagreeing with the consent does) ends, as the system ends it.
        main?.takeIf { it.get().isFinishing && it.get().application === ApplicationProvider.getApplicationContext() }?.pause()?.stop()?.destroy()
        freshUiDispatcher()
        firstImageDecodeHere()
        val cls = Class.forName(MAIN_ACTIVITY).asSubclass(android.app.Activity::class.java)
        val intent = Intent(ApplicationProvider.getApplicationContext(), cls)
        if (link != null) intent.setAction(action).setData(Uri.parse(link))
        val controller = Robolectric.buildActivity(cls, intent).setup()
        main = controller
        idle()
        return controller.get()
    }

    /**
     * Under native graphics, the native runtime looks up its Java classes once, on the first image
     * decode from a file. When the app's image loader makes that first decode on several worker
     * threads at once, the lookup sometimes fails and aborts the JVM ("JniConstants: Class not
     * found"); one decode on this thread first makes the lookup here.
     */
    private fun firstImageDecodeHere() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return
        val file = File.createTempFile("decode", ".png")
        file.outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(file))
        file.delete()
    }

    /** Hands [link] to the running MainActivity as a new intent, as the system does for a later link. */
    fun deliver(link: String, action: String = Intent.ACTION_VIEW) {
        checkNotNull(main).newIntent(Intent(action, Uri.parse(link)))
        idle()
    }

    /**
     * The user leaves the running MainActivity and comes back to it (as from another app): it
     * pauses with its window losing the focus, then resumes and its window gets the focus back.
     */
    fun resume() {
        checkNotNull(main).windowFocusChanged(false).pause().resume().windowFocusChanged(true)
        idle()
    }

    /** The system ends the running MainActivity, keeping its saved state, and starts it again from it (as for a restored process); returns the new one. */
    fun restore(): android.app.Activity {
        val old = checkNotNull(main)
        val state = android.os.Bundle()
        old.pause().saveInstanceState(state).stop().destroy()
        main = Robolectric.buildActivity(old.get().javaClass, old.get().intent).setup(state)
        idle()
        return main!!.get()
    }

    /** The user leaves the app (to the home screen): the running MainActivity pauses and stops. */
    fun leave() {
        checkNotNull(main).windowFocusChanged(false).pause().stop()
        idle()
    }

    /** Starts the activity the app asked for last (Robolectric only records the request), and returns it. */
    fun startRequested(): android.app.Activity {
        val intent = checkNotNull(shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity) { "no activity was started" }
        val cls = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        started += controller
        idle()
        return controller.get()
    }

    /** The activities [startRequested] started; [idle] ends those that finish, as the system does. */
    private val started = mutableListOf<ActivityController<out android.app.Activity>>()

    /** The shown views of class [cls] in every window. */
    fun <T : View> viewsOf(cls: Class<T>): List<T> = windows().flatMap { views(it) }.filter { it.isShown }.filterIsInstance(cls)

    /**
     * Compose keeps one UI dispatcher per class loader, bound to the Choreographer it first saw;
     * Robolectric gives each test a new one: point the dispatcher at this test's.
     */
    fun freshUiDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        for ((name, value) in listOf("choreographer" to Choreographer.getInstance(), "scheduledTrampolineDispatch" to false, "scheduledFrameDispatch" to false)) {
            dispatcher.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(dispatcher, value)
        }
    }

    /** Runs the main looper a little and lays the Compose views out again (lists place their items in layout). */
    fun idle() {
        started.removeAll { c -> c.get().isFinishing.also { if (it) c.pause().stop().destroy() } }
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            windows().flatMap { composeRoots(it) }.forEach { it.measureAndLayoutForTest() }
        }
    }

    /** Idles until some window shows [text] (the server answers on other threads); fails after [seconds]. */
    fun waitFor(text: String, seconds: Int = 10) = waitUntil("'$text' did not show", seconds) { screenText().contains(text) }

    /** Idles until [done] holds; fails with [failure] and the screen after [seconds]. */
    fun waitUntil(failure: String, seconds: Int = 10, done: () -> Boolean) {
        // Seconds of the wall clock: the server answers on other threads, slower on a loaded machine.
        val end = System.nanoTime() + seconds * 1_000_000_000L
        while (System.nanoTime() < end) {
            idle()
            if (done()) return
            Thread.sleep(1)
        }
        error(failure + "\n" + screenText())
    }

    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    private fun composeRoots(v: View): List<RootForTest> =
        if (v is RootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } } ?: emptyList()

    private fun label(n: SemanticsNode): String {
        val c = n.config
        return listOfNotNull(
            c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
            c.getOrNull(SemanticsProperties.EditableText)?.text,
            c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
        ).joinToString(" ")
    }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun clickDistance(hit: SemanticsNode): Int {
        var n: SemanticsNode? = hit
        var d = 0
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) { n = n.parent; d++ }
        return if (n == null) Int.MAX_VALUE else d
    }

    private fun clickable(hit: SemanticsNode): SemanticsNode? {
        var n: SemanticsNode? = hit
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return n
    }

    /** Clicks the topmost window's element whose visible text or description is [text]. */
    fun tap(text: String) {
        for (w in windows().reversed()) {
            for (root in composeRoots(w)) {
                // A title that repeats a button's text is passed over for the button (the hit nearest its click).
                val all = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
                val hit = all.filter { label(it).trim() == text }.minByOrNull { clickDistance(it) }
                    ?: all.firstOrNull { label(it).contains(text) }
                if (hit != null) {
                    checkNotNull(clickable(hit)?.config?.getOrNull(SemanticsActions.OnClick)) { "'$text' is not clickable" }.action?.invoke()
                    idle(); return
                }
            }
            views(w).firstOrNull { it is TextView && it.isShown && it.text.toString().trim() == text }?.let {
                var v: View? = it
                while (v != null && !v.isClickable) v = v.parent as? View
                (v ?: it).performClick(); idle(); return
            }
        }
        error("nothing on screen shows '$text'\n" + screenText())
    }

    /** Clicks the [index]th image tile (a clickable square over [minDp] with no text or description, as a photo grid shows) of the topmost window that has one. */
    fun tapTile(index: Int = 0, minDp: Int = 48) {
        // A picker lists its photos once its MediaStore query answers on another thread.
        var tile: SemanticsNode? = null
        waitUntil("no image tile $index on screen") {
            tile = windows().reversed().flatMap { w -> composeRoots(w).map { w to it } }.firstNotNullOfOrNull { (w, root) ->
                nodes(root.semanticsOwner.unmergedRootSemanticsNode).filter { n ->
                    n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).all { label(it).isBlank() } &&
                        n.size.width == n.size.height && n.size.width > minDp * w.resources.displayMetrics.density
                }.getOrNull(index)
            }
            tile != null
        }
        tile!!.config[SemanticsActions.OnClick].action?.invoke(); idle()
    }

    /** Flips the switch in the row that shows [text] (the switch itself has no text). */
    fun toggle(text: String) {
        for (w in windows().reversed()) for (root in composeRoots(w)) {
            var n: SemanticsNode? = nodes(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { label(it).trim() == text } ?: continue
            while (n != null) {
                val switch = nodes(n).firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
                if (switch != null) {
                    checkNotNull(switch.config.getOrNull(SemanticsActions.OnClick)) { "the switch beside '$text' is disabled" }.action?.invoke()
                    idle(); return
                }
                n = n.parent
            }
        }
        error("no switch shows beside '$text'\n" + screenText())
    }

    /**
     * Touches the characters [part] inside a shown text, as a finger on a link within the text does
     * (texts that find the link from the touched offset have no click action of their own).
     */
    fun tapInText(part: String) {
        for (w in windows().reversed()) for (root in composeRoots(w)) {
            val node = nodes(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull {
                label(it).contains(part) && it.config.getOrNull(SemanticsActions.GetTextLayoutResult) != null
            } ?: continue
            val layouts = mutableListOf<TextLayoutResult>()
            node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
            val layout = layouts.first()
            val box = layout.getBoundingBox(layout.layoutInput.text.text.indexOf(part) + part.length / 2)
            val view = root as View
            val x = node.positionInRoot.x + box.center.x
            val y = node.positionInRoot.y + box.center.y
            val time = android.os.SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(time, time + 10, action, x, y, 0)
                view.dispatchTouchEvent(event)
                event.recycle()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
            idle(); return
        }
        error("no text on screen shows '$part'\n" + screenText())
    }

    /** The bounds, in its Compose root, of the topmost window's element that shows [text]. */
    fun boundsOf(text: String): androidx.compose.ui.geometry.Rect {
        for (w in windows().reversed()) for (root in composeRoots(w)) {
            nodes(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { label(it).trim() == text }?.let { return it.boundsInRoot }
        }
        error("nothing on screen shows '$text'\n" + screenText())
    }

    /** Drags a finger over the topmost window's Compose root from ([fromX], [fromY]) to ([toX], [toY]), its pixels, in ten moves. */
    fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val view = windows().reversed().firstNotNullOf { composeRoots(it).firstOrNull() } as View
        val down = android.os.SystemClock.uptimeMillis()
        for (step in 0..11) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val part = minOf(step, 10) / 10f
            val event = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, fromX + (toX - fromX) * part, fromY + (toY - fromY) * part, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        idle()
    }

    /** Types [text] into the topmost window's first text field, then presses its keyboard action when [submit]. */
    fun type(text: String, submit: Boolean = false) {
        for (w in windows().reversed()) {
            for (root in composeRoots(w)) {
                val field = nodes(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
                if (field != null) {
                    field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
                    idle()
                    // The field's keyboard action reads the text as recomposed.
                    if (submit) nodes(root.semanticsOwner.unmergedRootSemanticsNode).first { it.id == field.id }.config[SemanticsActions.OnImeAction].action?.invoke()
                    idle(); return
                }
            }
        }
        error("no text field on screen\n" + screenText())
    }

    /** The Compose semantics trees and the view hierarchies of every window, as indented text. */
    fun screenText(): String = buildString {
        for (w in windows()) {
            append("window ").append(w.javaClass.simpleName).append('\n')
            views(w).forEach { v ->
                var depth = 0; var p = v.parent
                while (p is View && p !== w.parent) { depth++; p = p.parent }
                val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
                val text = (v as? TextView)?.text?.toString().orEmpty()
                if (v.isShown) append("  ".repeat(depth + 1)).append(v.javaClass.simpleName)
                    .append(if (id.isNotEmpty()) " #$id" else "").append(if (text.isNotEmpty()) " \"$text\"" else "").append('\n')
            }
            for (root in composeRoots(w)) dump(root.semanticsOwner.unmergedRootSemanticsNode, 2, this)
        }
    }

    private fun dump(n: SemanticsNode, depth: Int, out: StringBuilder) {
        val l = label(n)
        val click = n.config.getOrNull(SemanticsActions.OnClick) != null
        if (l.isNotEmpty() || click) out.append("  ".repeat(depth)).append(if (click) "[button] " else "").append(l).append('\n')
        n.children.forEach { dump(it, depth + 1, out) }
    }

    /** Writes screen.txt and screen.png (the top window drawn into a bitmap) into [dir]. */
    fun capture(dir: File) {
        dir.mkdirs()
        File(dir, "screen.txt").writeText(screenText())
        val top = windows().lastOrNull() ?: return
        val bmp = Bitmap.createBitmap(maxOf(top.width, 1), maxOf(top.height, 1), Bitmap.Config.ARGB_8888)
        top.draw(Canvas(bmp))
        File(dir, "screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
