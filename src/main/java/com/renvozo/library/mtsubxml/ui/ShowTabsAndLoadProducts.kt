/*
 * Starts the activity with the product group and banners of the selected tab, then prepares price
 * requests for each tab's product group using the matching entrance business codes from the tab
 * data. Tabs one and two are always prepared; the third only when the tab data holds more than two
 * entries.
 */
package com.renvozo.library.mtsubxml.ui

import android.text.style.AbsoluteSizeSpan
import androidx.fragment.app.FragmentActivity
import app.billing.util.PriceUtils
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import kotlin.jvm.internal.Ref

/**
 * 显示Tab + 启动后台加载
 */
private fun showTabsAndLoadProducts(
    defaultSelectIndex: Ref.IntRef,
    config: TalneNixWindowConfigForServe,
    activity: FragmentActivity?,
) {
    // 渲染Fragment
    MtssLog.info("Dispatchers.Main", "fragment.show(")
    val categoryConfig = LanveBexNonmemberActivity.tabData.data
    // Example: 2 opens tab two, 3 opens tab three, and any other value, including 0 or 1, falls
    // back to tab one.
    when (defaultSelectIndex.element) {

        2 -> LanveBexNonmemberActivity.startActivityWithData(
            LanveBexNonmemberActivity.tab2ProductGroup,
            LanveBexNonmemberActivity.tab2Banners,
            config,
            activity
        )

        3 -> LanveBexNonmemberActivity.startActivityWithData(
            LanveBexNonmemberActivity.tab3ProductGroup,
            LanveBexNonmemberActivity.tab3Banners,
            config,
            activity
        )

        else -> LanveBexNonmemberActivity.startActivityWithData(
            LanveBexNonmemberActivity.tab1ProductGroup,
            LanveBexNonmemberActivity.tab1Banners,
            config,
            activity
        )
    }

    val largeSizeSpan: AbsoluteSizeSpan = PriceUtils.largeSizeSpan

    val tab1ProductGroup = LanveBexNonmemberActivity.tab1ProductGroup
    // The non-null assertion throws if tabData.data is null; indices 0 and 1 require at least two
    // entries.
    PriceUtils.prepareRequest(
        tab1ProductGroup,
        categoryConfig!![0].entranceBizCode
    )
    // Writes the same group reference back to the activity after preparing it.
    LanveBexNonmemberActivity.tab1ProductGroup = tab1ProductGroup
    val tab2ProductGroup = LanveBexNonmemberActivity.tab2ProductGroup
    PriceUtils.prepareRequest(
        tab2ProductGroup,
        categoryConfig[1].entranceBizCode
    )
    LanveBexNonmemberActivity.tab2ProductGroup = tab2ProductGroup

    // With exactly two entries, tab three is left untouched.
    if (categoryConfig.size > 2) {
        val tab3ProductGroup = LanveBexNonmemberActivity.tab3ProductGroup
        PriceUtils.prepareRequest(
            tab3ProductGroup,
            categoryConfig[2].entranceBizCode
        )
        LanveBexNonmemberActivity.tab3ProductGroup = tab3ProductGroup
    }
    MtssLog.info("Dispatchers.Main", "fragment.show(")
}
