package androidx.navigation3.ui

/**
 * The metadata key under which a scene can supply its own transition when it is shown
 * outside of a pop. A transition found under this key is used instead of the default one.
 */
object TransitionKey
