package subscription

import api.model.EntranceCategoryConfigListByGroupData.CategoryConfigList
import api.model.ProductListData
import com.renvozo.library.mtsubxml.ui.LanveBexVisibleTab
import com.renvozo.library.mtsubxml.ui.ProductIdFinder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The pay window opens on the tab that the entry names by its biz code, else on the tab the
 * server marks as default, else on the first tab.
 */
class PayWindowTabChoiceTest {
    private fun tab(type: Int, bizCode: String, defaultSelect: Int = 0) =
        LanveBexVisibleTab(type, CategoryConfigList(entranceBizCode = bizCode, defaultSelect = defaultSelect), ProductListData())

    @Test
    fun theWindowOpensOnTheNamedTabElseTheServersDefaultElseTheFirst() {
        val tabs = listOf(tab(1, "vip.month"), tab(2, "vip.year", defaultSelect = 1), tab(3, "beans"))
        assertEquals(3, ProductIdFinder.findProductIdByKey("beans", tabs))
        assertEquals(2, ProductIdFinder.findProductIdByKey("vip.week", tabs))
        assertEquals(2, ProductIdFinder.findProductIdByKey(null, tabs))
        assertEquals(1, ProductIdFinder.findProductIdByKey("", listOf(tab(1, "vip.month"), tab(2, "beans"))))
        assertNull(ProductIdFinder.findProductIdByKey("beans", emptyList()))
    }
}
