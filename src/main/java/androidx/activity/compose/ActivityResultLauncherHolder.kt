package androidx.activity.compose

import androidx.compose.runtime.State

/**
 * Forwards launches to the launcher held by [launcher] once it has been initialized.
 */
internal class ActivityResultLauncherHolder<I, O>(
    private val launcher: ContractHolder<I>,
    private val contractState: State<e.a_2<I, O>>,
) : d.b_2<I>() {
    /**
     * Throws if called before the launcher value is set.
     */
    override fun a(input: I) {
        val currentLauncher = launcher.value
            ?: throw IllegalStateException("Launcher has not been initialized")
        currentLauncher.a(input)
    }
}
