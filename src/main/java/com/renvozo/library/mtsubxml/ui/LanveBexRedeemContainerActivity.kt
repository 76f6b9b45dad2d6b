/*
 * Edge-to-edge activity for the redeem flow. Its onCreate only calls super and sets no content
 * view of its own.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import lanvebex.EdgeToEdgeActivity

/**
 * 兑换vip页面容器
 */
class LanveBexRedeemContainerActivity : EdgeToEdgeActivity() {

    companion object {
        const val unsetCode = -1
        const val defaultText = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
