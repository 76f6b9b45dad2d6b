package com.renvozo.webview.listener

import java.util.concurrent.atomic.AtomicInteger

/**
 * Suffix for the media file names that WebChooserDelegate builds, so two names made in the same
 * second still differ.
 */
object FileNameCounter {
    @JvmField
    val counter = AtomicInteger()
}
