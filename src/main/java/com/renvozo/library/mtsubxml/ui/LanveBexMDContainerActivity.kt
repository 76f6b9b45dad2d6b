/*
 * Finishes itself right after creation, with any exception from finish() caught and dropped.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import lanvebex.EdgeToEdgeActivity

class LanveBexMDContainerActivity : EdgeToEdgeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runCatching { finish() }
    }
}
