/*
 * Contract for supplying entrance and fallback results and creating LanveBexLifecycleObserver
 * instances.
 */
package com.renvozo.library.mtsubxml.ui

interface SceneThemeSource {
    fun getEntranceResult(): LanveBexLifecycleObserver.Result
    fun getFallbackResult(): LanveBexLifecycleObserver.Result
    fun createObserver(): LanveBexLifecycleObserver
}
