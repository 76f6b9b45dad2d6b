/*
 * Two app update preview modes for debugging: OPTIONAL and FORCED.
 */
package com.renvozo.belrovio.foundation.debug

enum class AppUpdateDebugPreviewMode {
    OPTIONAL,
    FORCED,
}
