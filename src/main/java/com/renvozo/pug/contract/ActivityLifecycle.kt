/*
 * Restricts String values annotated with it to the seven names in the companion, checked at
 * compile time through StringDef; each constant holds its own name as its value.
 */
package com.renvozo.pug.contract

import androidx.annotation.StringDef

/**
 * Activity生命周期
 */
@StringDef(
        ActivityLifecycle.onCreate,
        ActivityLifecycle.onStart,
        ActivityLifecycle.onResume,
        ActivityLifecycle.onPause,
        ActivityLifecycle.onStop,
        ActivityLifecycle.onDestroy,
        ActivityLifecycle.onSaveInstanceState
)
/**
 * Source retention keeps the annotation out of compiled classes, so it only guides compile-time
 * checks.
 */
@Retention(AnnotationRetention.SOURCE)
@Suppress("ConstPropertyName")
annotation class ActivityLifecycle {
    companion object {
        const val onCreate: String = "onCreate"
        const val onStart: String = "onStart"
        const val onResume: String = "onResume"
        const val onPause: String = "onPause"
        const val onStop: String = "onStop"
        const val onDestroy: String = "onDestroy"
        const val onSaveInstanceState: String = "onSaveInstanceState"
    }
}
