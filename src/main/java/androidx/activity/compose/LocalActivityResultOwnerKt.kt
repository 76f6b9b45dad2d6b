/*
 * Composition local for the activity result owner; without a provider, its default factory (kind
 * 0) yields null.
 */
package androidx.activity.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

@Suppress("UNCHECKED_CAST")
internal val LocalActivityResultOwner: ProvidableCompositionLocal<d.g_2?> =
    compositionLocalOf(defaultFactory = CompositionLocalDefaults(0) as () -> d.g_2?)
