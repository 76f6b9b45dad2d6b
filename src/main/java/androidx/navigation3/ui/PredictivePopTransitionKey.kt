package androidx.navigation3.ui

/**
 * The metadata key under which a scene can supply its own predictive pop transition,
 * which also receives an [Int] argument.
 * A transition found under this key is used instead of the default one.
 */
object PredictivePopTransitionKey
