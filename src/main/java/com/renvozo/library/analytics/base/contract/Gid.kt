package com.renvozo.library.analytics.base.contract

import com.renvozo.library.analytics.base.content.BaseTConfig

/**
 * The device GID: its model, who provides it and who hears of a change.
 */
interface Gid {

    interface GidModel {
        val id: String?
        val status: Int
    }

    interface GidProvider {
        fun get(config: BaseTConfig?, callback: GidChangedCallback?, isSubProcess: Boolean): GidModel?
    }

    interface GidChangedCallback {
        fun onGidChanged(model: GidModel?)
    }
}
