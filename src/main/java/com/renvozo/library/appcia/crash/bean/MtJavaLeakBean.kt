/*
 * Flattens one leak into a root, count, reason and single path string; count defaults to -1.
 */
package com.renvozo.library.appcia.crash.bean

import androidx.annotation.Keep

@Keep
class MtJavaLeakBean {
    var gcRoot: String = ""
    var instanceCount: Int = -1
    var leakReason: String = ""
    var path: String = ""
}
