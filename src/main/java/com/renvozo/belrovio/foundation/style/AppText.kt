/*
 * Pairs a string resource id with format arguments, and resolves them to text during composition
 * through stringResource.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

data class AppText(
    val resourceId: Int,
    val arguments: List<Any> = emptyList()
)

@Composable
fun AppText.asString(): String {
    return stringResource(
        resourceId,
        *arguments.toTypedArray()
    )
}
