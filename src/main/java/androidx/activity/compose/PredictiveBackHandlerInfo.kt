/*
 * As a data class, its equality and hashing use both owner and compositeKey.
 */
package androidx.activity.compose

internal data class PredictiveBackHandlerInfo(
    val owner: Any,
    val compositeKey: Long,
) : g1.g_2()
