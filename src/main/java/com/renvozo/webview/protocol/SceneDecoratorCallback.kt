package com.renvozo.webview.protocol

/**
 * kind 0: reports a save-image result to the page;
 * any other kind rendered a scene entry's content through a remembered movable content: that is
 * navigation3's own entry-decorator lambda (under R8 names, `f1.*`), which the library holds.
 */
class SceneDecoratorCallback(private val value: Any?, private val kind: Int) : (Any?, Any?, Any?) -> Unit {

    override fun invoke(v1: Any?, v2: Any?, v3: Any?) {
        when (kind) {
            0 -> {
                val proto = value as SaveImageProtocol
                // For kind 0 the arguments must be an Int code, a String message and a String
                // path, in that order, or the casts throw.
                val code = v1 as Int
                val message = v2 as String
                val filePath = v3 as String
                proto.evaluateJavascript(
                    WebViewResult(
                        proto.handlerCode,
                        ResponseMeta(code = code, message = message),
                        mapOf("path" to filePath)
                    )
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
