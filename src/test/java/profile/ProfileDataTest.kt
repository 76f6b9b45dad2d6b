package profile

import androidx.test.core.app.ApplicationProvider
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.melnelin.MelneLinViewModel
import com.renvozo.belrovio.business.melnelin.data.ApiMelneLinDataSource
import com.renvozo.belrovio.business.melnelin.submitOutbound
import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import app.melnelin.MelneLinChange
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The warehouse's rules through its repository and view model against the stub server, signed in as Mia (1001); inbound runs from the start in ProfileStartTest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renvozo.webview.WebTestApp::class)
class ProfileDataTest {
    private lateinit var uid: String

    @Before
    fun wire() {
        // Each Robolectric sandbox loads its own StubServer; point the app at this one's.
        System.setProperty("belrovio.server", StubServer.start())
        uid = "1001"
        val token = StubServer.state().login(uid)
        val identity = object : UserIdentity {
            override val uid = this@ProfileDataTest.uid
            override val signature = token
        }
        val client = RemoteApiClient(identity, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.RELEASE),
            RequestSigner(ApplicationProvider.getApplicationContext()), ClientInstallInfo("test", "com.renvozo.belrovio"))
        MelneLinRepository.dataSource = ApiMelneLinDataSource(client)
    }

    /** Clearing a brand empties its stock. */
    @Test
    fun warehouseClearsABrand() = runBlocking {
        val brand = MelneLinRepository.load().unwrapOrThrow().brands.first()
        MelneLinRepository.adjust(brand.brandId, listOf(MelneLinChange(brand.colors.first().colorId, 10))).unwrapOrThrow()
        assertTrue(MelneLinRepository.clearBrand(brand.brandId).unwrapOrThrow().stocks.none { it.quantity > 0 && it.colorId in brand.colors.map { c -> c.colorId } })
    }

    /** Import: a CSV's known colour is recognised (an unknown code is skipped) and goes into the stock once committed. */
    @Test
    fun warehouseImportsACsv() = runBlocking {
        val snapshot = MelneLinRepository.load().unwrapOrThrow()
        val color = snapshot.brands.first().colors.first()
        val before = snapshot.stocks.firstOrNull { it.colorId == color.colorId }?.quantity ?: 0
        val recognized = MelneLinRepository.importFile(snapshot.brands.first().brandId, "beads.csv", "${color.colorCode},7\nZZ99,3".toByteArray()).unwrapOrThrow()
        assertEquals(listOf("ZZ99"), recognized.skipped)
        MelneLinRepository.commitImport(recognized).unwrapOrThrow()
        assertEquals(before + 7, MelneLinRepository.load().unwrapOrThrow().stocks.first { it.colorId == color.colorId }.quantity)
    }

    /** Outbound: asking for more than the stock writes nothing and hands back what is there. */
    @Test
    fun warehouseOutboundShortfall() = runBlocking {
        val brand = StubServer.state().brands[0]
        val brandId = brand.brandId.toString()
        val color = (brand.brandId * 100 + 1).toString()
        MelneLinRepository.addKit(brandId, brand.specs[0].specId.toString(), 1).unwrapOrThrow()
        MelneLinRepository.setQuantity(brandId, color, 3).unwrapOrThrow()
        val viewModel = MelneLinViewModel()
        var offered: Map<String, Int>? = null
        var taken = false
        viewModel.submitOutbound(mapOf(color to 5), { offered = it }, brandId) { taken = true }
        assertEquals(mapOf(color to 3), offered)
        assertEquals(R.string.bean_warehouse_inventory_changed, viewModel.uiStateFlow.value.messageRes)
        viewModel.submitOutbound(mapOf(color to 3), { offered = it }, brandId) { taken = true }
        assertTrue(taken)
        assertEquals(0, MelneLinRepository.load().unwrapOrThrow().stocks.first { it.colorId == color }.quantity)
    }
}
