package com.renvozo.belrovio.business.publish

class PublishKeyboardActions(
    val kind: Int,
    val action: (() -> Any?)?
) : (Any?) -> Any? {
    // Kind 0 is a keyboard action callback; any other kind returns the action's result
    override fun invoke(input: Any?): Any? = when (kind) {
        // A null action is allowed only for kind 0; other kinds require one.
        0 -> {
            action?.invoke()
            Unit
        }
        else -> action!!.invoke()
    }

}
