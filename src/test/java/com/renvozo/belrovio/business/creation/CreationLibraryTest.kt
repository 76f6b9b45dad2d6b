package com.renvozo.belrovio.business.creation

import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.renvozo.belrovio.business.creation.decompose.CropSelection
import com.renvozo.belrovio.business.creation.decompose.DecomposeViewModel
import com.renvozo.belrovio.business.creation.decompose.PatternRaster
import com.renvozo.belrovio.business.creation.decompose.finishCrop
import android.os.Looper
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.provider.MediaStore
import com.renvozo.belrovio.business.album.PhotoStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pattern.model.PatternCell
import pattern.model.PatternDecompositionResult
import stubserver.State
import stubserver.StubServer
import start.AppHost
import androidx.fragment.app.FragmentActivity

/** The local split and my creations, through their view models. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CreationTestApp::class)
class CreationLibraryTest {
    private val uid = "1001"

    @Before
    fun wire() = CreationData.wire(uid)

    /** Runs the main looper until [done] holds, as the screens' coroutines resume there. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun saveCreation(): String = runBlocking {
        val grid = PatternDecompositionResult(1, 1, listOf(PatternCell(0, 0, "A4", "#FBED56")))
        CreationRepository.createFromDecomposition(grid, CreationData.photo()).unwrapOrThrow().creationId
    }

    /** A saved grid reads back as it was split; my creations list, rename (an empty name is refused) and delete. */
    @Test
    fun myCreations() {
        val id = saveCreation()
        assertEquals(listOf(listOf("A4")), runBlocking { CreationRepository.loadCreationDetail(id) }.unwrapOrThrow().patternData.mappedPixelData)
        val vm = MyCreationsViewModel(CreationRepository)
        vm.pageAccount.bindFirst(uid)
        vm.loadPage(1, replace = true, silent = false, refreshing = false)
        await { vm.uiState.value.items.any { it.creationId == id } }
        val item = vm.uiState.value.items.first { it.creationId == id }
        vm.renameCreation(item, " ")
        await { vm.uiState.value.messageRes != null }
        assertEquals(R.string.creation_rename_failed, vm.uiState.value.messageRes)
        vm.uiState.value = vm.uiState.value.copy(messageRes = null)
        vm.renameCreation(item, "Sun")
        await { vm.uiState.value.messageRes != null }
        assertEquals("Sun", vm.uiState.value.items.first { it.creationId == id }.name)
        vm.deleteCreation(item)
        await { vm.uiState.value.items.none { it.creationId == id } }
        assertEquals(R.string.creation_delete_success, vm.uiState.value.messageRes)
    }

    /** A pixel image's grid is found by the local alignment (its cells counted, the crop saved). */
    @Test
    fun split() = runBlocking {
        val size = 40
        val rgba = ByteArray(size * size * 4)
        for (i in 0 until size * size) {
            val colour = if ((i % size / 5 + i / size / 5) % 2 == 0) 0xFBED56 else 0x01ACEB
            rgba[i * 4] = (colour shr 16).toByte(); rgba[i * 4 + 1] = (colour shr 8).toByte(); rgba[i * 4 + 2] = colour.toByte(); rgba[i * 4 + 3] = -1
        }
        val raster = PatternRaster(rgba, size, size, Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888))
        val vm = DecomposeViewModel(ApplicationProvider.getApplicationContext())
        val grid = vm.detectGrid(raster)!!
        assertEquals(8, grid.columns)
        vm.finishCrop(grid, CropSelection(0, 0, grid.columns, grid.rows), raster)
        assertEquals(64, vm.state.value.result!!.cells.size)
        assertTrue(vm.state.value.creationId.isNotEmpty())
    }

    /** A pixel image of 4×4 cells, the fewest the split takes, keeps its 10-pixel cells. */
    @Test
    fun splitFourCells() {
        val rgba = ByteArray(40 * 40 * 4) { i -> if (i % 4 == 3 || (i / 4 % 40 / 10 + i / 160 / 10) % 2 == 0) -1 else 0 }
        val raster = PatternRaster(rgba, 40, 40, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
        val grid = DecomposeViewModel(ApplicationProvider.getApplicationContext()).detectGrid(raster)!!
        assertEquals(4 to 10.0, grid.columns to grid.cellSize)
    }
}

/** The creation screens from the app's start, signed in as [uid] the way the account SDK keeps a login. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login
// state in statics.
@Config(instrumentedPackages = ["creation"])
class CreationStartTest {
    private val uid = "1001"

    /** Signs [uid] in as a login response does (with no host client id, the user is kept through a module client), starts the app and agrees. */
    private fun start(): android.app.Activity {
        AppHost.startServer()
        AppHost.signIn(uid)
        val activity = AppHost.launch()
        AppHost.tap("Agree")
        AppHost.waitFor("Create")
        return activity
    }

    /** The Creation tab's tool cards, my creations and the points; the quick-create menu. */
    @Test
    fun creationTab() {
        start()
        StubServer.state().user(uid).points = 120
        runBlocking {
            val grid = PatternDecompositionResult(1, 1, listOf(PatternCell(0, 0, "A4", "#FBED56")))
            CreationRepository.createFromDecomposition(grid, CreationData.photo()).unwrapOrThrow()
        }
        AppHost.tap("Create")
        AppHost.waitFor("Just now")
        for (text in listOf("Pattern generation", "Split", "Canvas", "My creations", "Purchased patterns")) assertTrue(text, AppHost.screenText().contains(text))
        // The tab reads the balance from the subscription server as it shows; the answer comes on another thread.
        AppHost.waitFor("120")
        AppHost.tap("Quick create")
        for (text in listOf("Generate", "Publish")) AppHost.waitFor(text)
    }

    /** A published creation's preview on the Creation tab opens its page. */
    @Test
    fun previewOpensItsPage() {
        start()
        runBlocking {
            val grid = PatternDecompositionResult(1, 1, listOf(PatternCell(0, 0, "A4", "#FBED56")))
            CreationRepository.createFromDecomposition(grid, CreationData.photo()).unwrapOrThrow()
        }
        AppHost.tap("Create")
        AppHost.waitFor("Just now")
        AppHost.tap("2025-04-07")
        AppHost.waitUntil("the creation's page did not open") { AppHost.viewsOf(com.renvozo.webview.core.CommonWebView::class.java).isNotEmpty() }
    }

    /** Opens [tool] from the quick-create menu, grants the photos it asks for, passes its first-use [guide] and picks the [tile]th photo. */
    private fun pickPhoto(activity: android.app.Activity, tool: String, guide: String, tile: Int = 0) {
        Robolectric.setupContentProvider(PhotoStore::class.java, MediaStore.AUTHORITY)
        AppHost.tap("Quick create")
        AppHost.tap(tool)
        repeat(20) { if (shadowOf(activity).lastRequestedPermission == null) AppHost.idle() }
        val asked = shadowOf(activity).lastRequestedPermission!!
        assertTrue(asked.requestedPermissions.toList().toString(), "android.permission.READ_MEDIA_IMAGES" in asked.requestedPermissions)
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // The first-use guide shows once the photos can be read.
        AppHost.waitFor(guide)
        AppHost.tap("我知道了")
        AppHost.tapTile(tile)
    }

    /** Picks a photo to generate from and waits for the confirmation's cost line (home_info's 10). */
    private fun confirmGeneration(activity: android.app.Activity) {
        pickPhoto(activity, "Generate", "Pick a photo and AI turns it into bead patterns")
        val cost = Regex("\n\\s+10\n")
        AppHost.waitUntil("no cost shown") { cost.containsMatchIn(AppHost.screenText()) }
        AppHost.tap("Generate")
    }

    /** The album asks for the photos, the picked one is generated (its points spent), a candidate saved to its saved page, and its HD sheet downloaded. */
    @Test
    fun generateAndSave() {
        val activity = start()
        StubServer.state().user(uid).points = 100
        confirmGeneration(activity)
        // The balance check, the generation and its polling answer on other threads: the wait gives them real time too.
        AppHost.waitUntil("no candidates", 30) { Thread.sleep(10); AppHost.screenText().contains("Go beading") }
        assertEquals(90, StubServer.state().user(uid).points)
        // The top bar's check (an icon with no text) saves the selected candidate.
        AppHost.tapTile(0, minDp = 32)
        // The result page shows "Saved" too: the saved page is the one with Publish, once its detail has loaded.
        AppHost.waitUntil("no saved page", 30) { Thread.sleep(10); AppHost.screenText().let { "Saved" in it && "Download HD pattern" in it && "Publish" in it } }
        // A member's HD download is saved to the gallery and counted; a non-member's opens the membership window.
        val downloads = { StubServer.state().creations.values.sumOf { it.downloads } }
        val before = downloads()
        StubServer.state().vipUntil[uid] = System.currentTimeMillis() + 86_400_000L
        // The result page below, with a button of that name, stays until the saved page has slid in.
        repeat(10) { AppHost.idle() }
        AppHost.tap("Download HD pattern")
        // The sheet is drawn and saved on other threads: the wait gives them real time too.
        AppHost.waitUntil("not saved", 30) { Thread.sleep(10); downloads() == before + 1 }
        StubServer.state().vipUntil.remove(uid)
        // The page takes taps again once the download has finished.
        repeat(10) { AppHost.idle() }
        AppHost.tap("Download HD pattern")
        val window = { (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("LanveBexDialogFragment") }
        AppHost.waitUntil("no membership window", 30) { Thread.sleep(10); window()?.view != null }
        assertEquals(before + 1, downloads())
        // Once the window is closed by its close icon, the saved page's Publish opens the publish page.
        window()!!.requireView().findViewById<android.view.View>(com.renvozo.library.mtsubxml.R.id.talnenix_vip__iv_vip_sub_close)!!.performClick()
        repeat(10) { AppHost.idle() }
        AppHost.tap("Publish")
        AppHost.waitFor("Submit")
    }

    /** With too few points the confirmation opens the membership paywall and spends nothing. */
    @Test
    fun tooFewPointsOpenThePaywall() {
        val activity = start() as FragmentActivity
        StubServer.state().user(uid).points = 5
        confirmGeneration(activity)
        // The balance is read from the subscription server first.
        AppHost.waitUntil("no paywall", 30) { Thread.sleep(10); activity.supportFragmentManager.findFragmentByTag("LanveBexDialogFragment")?.view != null }
        assertEquals(5, StubServer.state().user(uid).points)
    }

    /** A picked photo is split by the server's AI into a grid with its colour counts. */
    @Test
    // The split reads the photo's pixels through ImageDecoder.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun splitAPhoto() {
        val activity = start()
        pickPhoto(activity, "Split", "选一张拼豆图纸照片，用 AI 或手动按网格拆成图纸")
        AppHost.waitFor("AI图纸拆解")
        AppHost.tap("AI图纸拆解")
        AppHost.waitFor("种颜色", 30)
        saveOpensItsPage()
    }

    /** From a split: the result's 保存 opens the saved page of the split's creation (the account's newest): a member's HD download there counts on it. */
    private fun saveOpensItsPage() {
        val creation = StubServer.state().creations.values.last { it.uid == uid }
        AppHost.tap("保存")
        AppHost.waitUntil("no saved page", 30) { Thread.sleep(10); AppHost.screenText().let { "Download HD pattern" in it && "Publish" in it } }
        StubServer.state().vipUntil[uid] = System.currentTimeMillis() + 86_400_000L
        // The result page below stays until the saved page has slid in.
        repeat(10) { AppHost.idle() }
        AppHost.tap("Download HD pattern")
        AppHost.waitUntil("not saved", 30) { Thread.sleep(10); creation.downloads == 1 }
        StubServer.state().vipUntil.remove(uid)
    }

    /**
     * A photo of a bead sheet (10×10 cells on a white ground one cell wide) split by hand:
     * its 12×12 grid found, the crop's corners dragged in to the sheet's edges, and the result
     * shows the sheet's 10×10 cells with their colour counts (its white top row erased).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun splitByHand() {
        val activity = start()
        pickPhoto(activity, "Split", "选一张拼豆图纸照片，用 AI 或手动按网格拆成图纸", tile = 2)
        AppHost.waitFor("手动拆解")
        AppHost.tap("手动拆解")
        // The grid is found and the cells are read on other threads: the waits give them real time too.
        AppHost.waitUntil("no alignment", 30) { Thread.sleep(10); AppHost.screenText().contains("下一步") }
        AppHost.tap("下一步")
        AppHost.waitFor("完成")
        // 上一步 goes back to the alignment, and on to the crop again.
        AppHost.tap("上一步")
        AppHost.waitFor("下一步")
        AppHost.tap("下一步")
        AppHost.waitFor("完成")
        // The crop canvas lies between the top bar (48dp, centred on its title) and the hint; the square photo is fitted in its middle.
        val density = activity.resources.displayMetrics.density
        val top = AppHost.boundsOf("确认范围").center.y + 24 * density
        val hint = AppHost.boundsOf("完成后按网格生成图纸")
        val side = minOf(activity.window.decorView.width - 32 * density, hint.top - top)
        val left = hint.center.x - side / 2
        val imageTop = top + (hint.top - top - side) / 2
        val cell = side / 12
        AppHost.drag(left, imageTop, left + 1.2f * cell, imageTop + 1.2f * cell)
        AppHost.drag(left + side - 0.1f * cell, imageTop + side - 0.1f * cell, left + side - 1.3f * cell, imageTop + side - 1.3f * cell)
        AppHost.tap("完成")
        AppHost.waitUntil("no result", 30) { Thread.sleep(10); AppHost.screenText().contains("种颜色") }
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("10×10，"))
        saveOpensItsPage()
    }

    /** The quick-create menu offers the four tools, and its "Canvas", as the Creation tab's, opens the editor page that the server names. */
    @Test
    fun blankCanvas() {
        val activity = start() as androidx.activity.ComponentActivity
        val editor = { AppHost.viewsOf(android.webkit.WebView::class.java).any { it.url.orEmpty().contains("/h5/work") } }
        // The Community tab shows none of the tools: these are the menu's.
        AppHost.tap("Quick create")
        for (text in listOf("Generate", "Split", "Canvas", "Publish")) AppHost.waitFor(text)
        AppHost.tap("Canvas")
        AppHost.waitUntil("no editor page from the menu") { editor() }
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.waitUntil("the editor page stayed") { !editor() }
        repeat(10) { AppHost.idle() }
        AppHost.tap("Create")
        AppHost.tap("Canvas")
        AppHost.waitUntil("no editor page") { editor() }
    }

    /** My creations lists the saved one, its sheet renames it, opening it (unpublished) opens its page, and its sheet's publish opens the publish page. */
    @Test
    fun myCreations() {
        val activity = start()
        val id = runBlocking {
            val grid = PatternDecompositionResult(1, 1, listOf(PatternCell(0, 0, "A4", "#FBED56")))
            CreationRepository.createFromDecomposition(grid, CreationData.photo()).unwrapOrThrow().creationId
        }
        AppHost.tap("Create")
        AppHost.waitFor("Just now")
        AppHost.tap("My creations")
        AppHost.waitFor("More")
        AppHost.tap("More")
        AppHost.waitFor("Rename")
        AppHost.tap("Rename")
        AppHost.waitFor("Rename pattern")
        AppHost.type("Sunflower")
        AppHost.tap("Confirm")
        val creation = StubServer.state().creations.values.first { it.id.toString() == id }
        AppHost.waitUntil("not renamed") { creation.title == "Sunflower" && AppHost.screenText().contains("Sunflower") }
        AppHost.tap("Sunflower")
        val page = { AppHost.viewsOf(android.webkit.WebView::class.java).any { it.url.orEmpty().contains("creation_id=$id") } }
        AppHost.waitUntil("the creation's page did not open") { page() }
        (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        AppHost.waitUntil("the creation's page stayed") { !page() }
        repeat(10) { AppHost.idle() }
        AppHost.tap("More")
        AppHost.tap("Publish pattern")
        AppHost.waitFor("Submit")
    }

    /** Generation history, opened from my creations, lists the account's generation and "View" opens its result. */
    @Test
    fun generationHistory() {
        start()
        StubServer.state().user(uid).points = 100
        runBlocking { CreationRepository.generateAsync(CreationData.photo()).unwrapOrThrow() }
        AppHost.tap("Create")
        AppHost.tap("My creations")
        AppHost.waitFor("More")
        // A page opens once the last one has slid in, and half a second after the last opening tap.
        repeat(10) { AppHost.idle() }
        AppHost.tap("Generation history")
        // A finished row is drawn with its source, "AI", and the "View" action.
        AppHost.waitUntil("no history row", 30) { Thread.sleep(10); AppHost.screenText().lines().any { it.trim() == "AI" } }
        AppHost.tap("View")
        AppHost.waitUntil("no result page", 30) { Thread.sleep(10); AppHost.screenText().contains("Go beading") }
    }

    /** The purchased patterns page lists the account's unlocked pattern with its author, and a tap opens its detail page. */
    @Test
    fun purchasedPatterns() {
        start()
        StubServer.state().unlocks.add(State.Unlock().apply { id = 90_003; patternId = 3; this.uid = this@CreationStartTest.uid; createdAt = "2025-05-03 10:00:00" })
        AppHost.tap("Create")
        AppHost.waitFor("Little duck")
        AppHost.tap("Purchased patterns")
        AppHost.waitFor("Yuki")
        // A page opens once the last one has slid in, and half a second after the last opening tap.
        repeat(10) { AppHost.idle() }
        AppHost.tap("Little duck")
        AppHost.waitUntil("the pattern's detail page did not open") { AppHost.viewsOf(android.webkit.WebView::class.java).any { it.url.orEmpty().contains("/h5/pattern?pattern_id=3") } }
    }
}
