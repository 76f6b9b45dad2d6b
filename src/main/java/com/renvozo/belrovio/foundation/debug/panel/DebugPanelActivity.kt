/*
 * Hosts the debug panel in Compose and registers itself with ActivityRegistry for as long as it
 * lives. It reads an optional title and a root flag from its launch intent and passes both to
 * DebugPanelScreenContent.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.FixedFontScale
import com.renvozo.belrovio.foundation.style.withDefaultFontScale

class DebugPanelActivity : ComponentActivity(), ActivityRegistry {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.withDefaultFontScale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityRegistry.addActivity(this)
        enableEdgeToEdge()

        DebugPanelUtils.applyEdgeToEdge(this)

        // Without "extra_title" the panel's own title string is used, and "extra_is_root" counts
        // as true when it is absent.
        val title = intent.getStringExtra("extra_title") ?: getString(R.string.debug_panel_title)
        val isRoot = intent.getBooleanExtra("extra_is_root", true)
        setContent {
            FixedFontScale { DebugPanelScreenContent(title, this, isRoot)() }
        }
    }
    /**
     * Unregisters before the superclass teardown, which mirrors the registration made right after
     * super.onCreate.
     */
    override fun onDestroy() {
        ActivityRegistry.removeActivity(this)
        super.onDestroy()
    }
}
