package androidx.navigation3.ui

/**
 * The metadata key under which a scene can supply its own pop transition.
 * A transition found under this key is used instead of the default one.
 */
object PopTransitionKey
