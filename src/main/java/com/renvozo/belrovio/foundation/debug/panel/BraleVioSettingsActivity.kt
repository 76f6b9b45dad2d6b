/*
 * Builds a debug settings screen that drives a mock backend by sending small JSON command objects
 * through MockStatusHolder: an SDK on/off flag, a membership type, and a network preset with an
 * optional seconds value. The route keeps its state in Compose and mirrors the active mode from
 * MockStatusHolder.statusFlow into currentMode and selectedPreset. Presets that take a duration or
 * delay first go into pendingPreset, which shows DurationDialog; confirming it stores the seconds
 * and sends the command. Every send sets commandRunning for its duration.
 */
package com.renvozo.belrovio.foundation.debug.panel

import account.AccountManager
import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalResources
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.withDefaultFontScale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import bralevio.MockStatusHolder
import org.json.JSONObject
import app.toast.ToastHelper

/**
 * The activity is listed in ActivityRegistry from onCreate until onDestroy, so the registry holds
 * only activities that have not yet been destroyed.
 */
class BraleVioSettingsActivity : ComponentActivity(), ActivityRegistry {

    override fun attachBaseContext(newBase: Context) {
        // The context from withDefaultFontScale replaces newBase before the activity is set up, so
        // resources this activity loads are resolved through it.
        super.attachBaseContext(newBase.withDefaultFontScale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityRegistry.addActivity(this)
        enableEdgeToEdge()
        DebugPanelUtils.applyEdgeToEdge(this)
        // onBack goes through the back dispatcher so any registered back callbacks run first,
        // while onDismiss finishes the activity directly.
        setContent {
            BraleVioSettingsRoute(
                onBack = { onBackPressedDispatcher.onBackPressed() },
                onDismiss = ::finish,
            )
        }
    }

    override fun onDestroy() {
        ActivityRegistry.removeActivity(this)
        super.onDestroy()
    }

    @Composable
    fun BraleVioSettingsRoute(
        onBack: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        val resources = LocalResources.current
        val scope = rememberCoroutineScope()
        var sdkEnabled by remember { mutableStateOf(false) }
        var currentMode by remember { mutableStateOf<String?>(null) }
        // On first composition currentMode is still null, so the stored default survives only if
        // its commandMode equals null; otherwise the when picks the listed preset whose
        // commandMode matches, and any other mode yields NORMAL.
        var selectedPreset by remember {
            mutableStateOf(
                BraleVioDefaults.preset?.takeIf { it.commandMode == currentMode }
                    ?: when (currentMode) {
                        NetworkPreset.OFFLINE.commandMode -> NetworkPreset.OFFLINE
                        NetworkPreset.INTERRUPT.commandMode -> NetworkPreset.INTERRUPT
                        NetworkPreset.WEAK_RANDOM.commandMode -> NetworkPreset.WEAK_RANDOM
                        NetworkPreset.TIMEOUT_RANDOM.commandMode -> NetworkPreset.TIMEOUT_RANDOM
                        else -> NetworkPreset.NORMAL
                    },
            )
        }
        var selectedMembership by remember { mutableStateOf<String?>(null) }
        var commandRunning by remember { mutableStateOf(false) }
        var pendingPreset by remember { mutableStateOf<NetworkPreset?>(null) }
        var interruptDuration by remember {
            mutableIntStateOf(BraleVioDefaults.durationSeconds)
        }
        var weakDelay by remember {
            mutableIntStateOf(BraleVioDefaults.delaySeconds)
        }
        var timeoutDelay by remember {
            mutableIntStateOf(BraleVioDefaults.timeoutDelaySeconds)
        }

        // Keyed on Unit, the collection starts once when the route enters composition and is
        // cancelled when it leaves; each emitted mode re-derives selectedPreset by the same rule
        // as the initial value.
        LaunchedEffect(Unit) {
            MockStatusHolder.statusFlow.collect { mode ->
                currentMode = mode
                selectedPreset = BraleVioDefaults.preset?.takeIf { it.commandMode == mode }
                    ?: when (mode) {
                        NetworkPreset.OFFLINE.commandMode -> NetworkPreset.OFFLINE
                        NetworkPreset.INTERRUPT.commandMode -> NetworkPreset.INTERRUPT
                        NetworkPreset.WEAK_RANDOM.commandMode -> NetworkPreset.WEAK_RANDOM
                        NetworkPreset.TIMEOUT_RANDOM.commandMode -> NetworkPreset.TIMEOUT_RANDOM
                        else -> NetworkPreset.NORMAL
                    }
            }
        }

        // Sends one network command and, while it runs, holds commandRunning true; the finally
        // block clears the flag even if sendCommand or the toast throws.
        fun setNetwork(preset: NetworkPreset, seconds: Int?) {
            scope.launch {
                // Never set here, so the automatic return to NORMAL below does not run.
                val restoreNormal = false
                commandRunning = true
                try {
                    // Example: INTERRUPT with 30 gives {"mode": INTERRUPT.commandMode,
                    // "durationSeconds": 30}, WEAK_FIXED or TIMEOUT_FIXED with 5 adds
                    // "delaySeconds": 5, and any other preset or a null seconds sends only "mode".
                    val command = JSONObject().put("mode", preset.commandMode)
                    when (preset) {
                        NetworkPreset.INTERRUPT -> if (seconds != null) command.put("durationSeconds", seconds)
                        NetworkPreset.WEAK_FIXED,
                        NetworkPreset.TIMEOUT_FIXED,
                        -> if (seconds != null) command.put("delaySeconds", seconds)
                        else -> Unit
                    }
                    MockStatusHolder.sendCommand(command)
                    ToastHelper.show(R.string.debug_mock_command_failed)
                } finally {
                    commandRunning = false
                }
                if (!restoreNormal) return@launch
                delay(checkNotNull(seconds).toLong() * 1000L)
                val normal = NetworkPreset.NORMAL
                if (normal.commandMode == null) {
                    BraleVioDefaults.preset = normal
                    selectedPreset = normal
                    currentMode = normal.commandMode
                }
            }
        }

        // The membership command is sent before the login check, so it goes out whether or not a
        // user id is present.
        fun setMembership(membershipType: String) {
            scope.launch {
                commandRunning = true
                try {
                    val command = JSONObject().put("membershipType", membershipType)
                    MockStatusHolder.sendCommand(command)
                    // A missing, non-numeric or non-positive id, for example "abc" or "0", selects
                    // the login-first message.
                    val uid = AccountManager.getUserIdIfLoggedIn().toLongOrNull()
                    if (uid == null || uid <= 0L) {
                        ToastHelper.show(R.string.debug_mock_membership_login_first)
                    } else {
                        ToastHelper.show(R.string.debug_mock_command_failed)
                    }
                } finally {
                    commandRunning = false
                }
            }
        }

        // Both conditions are needed: the SDK flag on and at least one mode received from
        // statusFlow.
        val isNetworkSelectionEnabled = sdkEnabled && currentMode != null

        BraleVioSettingsScreen(
            sdkEnabled = sdkEnabled,
            isNetworkSelectionEnabled = isNetworkSelectionEnabled,
            selectedMembership = selectedMembership,
            selectedPreset = selectedPreset,
            commandRunning = commandRunning,
            interruptDuration = interruptDuration,
            weakDelay = weakDelay,
            timeoutDelay = timeoutDelay,
            onBack = onBack,
            onDismiss = onDismiss,
            onSelectSdkEnabled = { enabled ->
                scope.launch {
                    commandRunning = true
                    try {
                        // Sends {"enabled": true} or {"enabled": false} with the value chosen on
                        // the screen, using the same commandRunning guard as the other commands.
                        val command = JSONObject().put("enabled", enabled)
                        MockStatusHolder.sendCommand(command)
                        ToastHelper.show(R.string.debug_mock_command_failed)
                    } finally {
                        commandRunning = false
                    }
                }
            },
            onSelectMembership = { membership -> setMembership(membership) },
            onSelectPreset = { preset ->
                when (preset) {
                    // These three presets need a seconds value, so they are parked in
                    // pendingPreset and the dialog appears on the next recomposition; every other
                    // preset is sent immediately without seconds.
                    NetworkPreset.INTERRUPT,
                    NetworkPreset.WEAK_FIXED,
                    NetworkPreset.TIMEOUT_FIXED,
                    -> pendingPreset = preset
                    else -> setNetwork(preset, null)
                }
            },
        )

        // A local copy is needed because pendingPreset is a delegated var, which Kotlin cannot
        // smart-cast to non-null.
        val preset = pendingPreset
        if (preset != null) {
            // Only presets with a duration or delay have a parameter dialog.
            val initial = when (preset) {
                // The dialog opens with the last confirmed value for this preset, starting from
                // the BraleVioDefaults values.
                NetworkPreset.INTERRUPT -> interruptDuration
                NetworkPreset.WEAK_FIXED -> weakDelay
                NetworkPreset.TIMEOUT_FIXED -> timeoutDelay
                else -> null
            }
            // initial is non-null only for the three presets that the preset handler parks, so no
            // dialog is shown for any other preset.
            if (initial != null) {
                // Remembering the lambda hands DurationDialog the same instance across
                // recompositions.
                val dismissDialog = remember { { pendingPreset = null } }
                // Keying on preset rebuilds the callback when a different preset is pending, so it
                // never updates the wrong value.
                val onConfirm = remember(preset, scope, resources) {
                    { seconds: Int ->
                        when (preset) {
                            // Saving the confirmed seconds into its own state makes it the
                            // dialog's starting value next time, for example confirming 10 for
                            // WEAK_FIXED sets weakDelay to 10.
                            NetworkPreset.INTERRUPT -> interruptDuration = seconds
                            NetworkPreset.WEAK_FIXED -> weakDelay = seconds
                            NetworkPreset.TIMEOUT_FIXED -> timeoutDelay = seconds
                            else -> Unit
                        }
                        // Clearing pendingPreset closes the dialog before the command is sent, so
                        // the dialog does not stay open while commandRunning is true.
                        pendingPreset = null
                        setNetwork(preset, seconds)
                    }
                }
                DurationDialog(
                    preset = preset,
                    initial = initial,
                    onDismiss = dismissDialog,
                    onConfirm = onConfirm,
                )
            }
        }
    }
}
