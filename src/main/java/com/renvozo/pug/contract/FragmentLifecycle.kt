/*
 * Restricts String values annotated with it to the fourteen names in the companion, checked at
 * compile time through StringDef. Each constant's value is its own name, so strings such as
 * onCreate, onStart and onSaveInstanceState equal the same-named ActivityLifecycle constants.
 */
package com.renvozo.pug.contract

import androidx.annotation.StringDef

@StringDef(
        FragmentLifecycle.onAttach,
        FragmentLifecycle.onPreCreate,
        FragmentLifecycle.onCreate,
        FragmentLifecycle.onActivityCreate,
        FragmentLifecycle.onViewCreate,
        FragmentLifecycle.onStart,
        FragmentLifecycle.onResume,
        FragmentLifecycle.onPause,
        FragmentLifecycle.onStop,
        FragmentLifecycle.onViewDestroy,
        FragmentLifecycle.onDestroy,
        FragmentLifecycle.onDetach,
        FragmentLifecycle.onPreAttach,
        FragmentLifecycle.onSaveInstanceState
)
@Retention(AnnotationRetention.SOURCE)
@Suppress("ConstPropertyName")
annotation class FragmentLifecycle {
    companion object {
        const val onAttach = "onAttach"
        /**
         * onPreCreate and onPreAttach have no counterpart in ActivityLifecycle; both are listed in
         * the StringDef, so both are accepted.
         */
        const val onPreCreate = "onPreCreate"
        const val onCreate = "onCreate"
        const val onActivityCreate = "onActivityCreate"
        const val onViewCreate = "onViewCreate"
        const val onStart = "onStart"
        const val onResume = "onResume"
        const val onPause = "onPause"
        const val onStop = "onStop"
        const val onViewDestroy = "onViewDestroy"
        const val onDestroy = "onDestroy"
        const val onDetach = "onDetach"
        const val onPreAttach = "onPreAttach"
        const val onSaveInstanceState = "onSaveInstanceState"
    }
}
