/*
 * A composable lambda that renders any scene by invoking its content.
 */
package app.scene

import androidx.compose.runtime.Composable

internal val SceneContent: @Composable (Scene<*>) -> Unit = { it.content() }
