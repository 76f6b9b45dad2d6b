/*
 * Holds a bridge call's method name and parameter map, both nullable.
 */
package com.renvozo.belrovio.foundation.web.bridge

import com.renvozo.webview.utils.UnProguard

class BelrovioBridgeRequest : UnProguard {
    @JvmField
    var method: String? = null

    @JvmField
    var params: HashMap<String, Any>? = null
}
