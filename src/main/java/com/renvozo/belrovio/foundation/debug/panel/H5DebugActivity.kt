package com.renvozo.belrovio.foundation.debug.panel

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renvozo.belrovio.foundation.style.withDefaultFontScale

class H5DebugActivity : ComponentActivity(), ActivityRegistry {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.withDefaultFontScale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityRegistry.addActivity(this)
        enableEdgeToEdge()
        DebugPanelUtils.applyEdgeToEdge(this)
        // One store per activity instance; it uses application-level preferences, so history
        // outlives this activity.
        val historyStore = H5DebugHistoryStore(this)
        setContent { H5DebugScreen(activity = this, historyStore = historyStore) }
    }
    /**
     * Mirrors the registration made in onCreate.
     */
    override fun onDestroy() {
        ActivityRegistry.removeActivity(this)
        super.onDestroy()
    }
}
