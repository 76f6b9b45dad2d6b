/*
 * Back handler whose onPressed runs the assignable onBack lambda, which is a no-op until set.
 */
package androidx.activity.compose

import backhandling.AbstractBackHandler

internal class BackHandlerCallback(
    info: g1.g_2,
) : AbstractBackHandler(info) {
    var onBack: () -> Unit = {}

    override fun onPressed() = onBack()
}
