package com.renvozo.belrovio.business.main.navigation

import androidx.compose.foundation.c0_2
import androidx.compose.foundation.text.contextmenu.provider.g_2
import androidx.navigation3.runtime.NavKey
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function0

/**
 * Keeps the back stack in state. Removed destinations reach onDestinationRemoved only when no
 * transition is running.
 */
class BackStackNavigator(
    val state: NavigationState,
    val runForwardAction: Function1<Function0<Unit>, Unit>,
    val runBackAction: Function1<Function0<Unit>, Unit>,
    val onDestinationRemoved: c0_2,
) : NavigationController {
    /**
     * Holds destinations released while a transition was running.
     */
    val pendingRemovals = ArrayList<NavKey>()

    override fun navigate(destination: NavKey): Boolean {
        return navigateTo(destination, false)
    }

    override fun navigateForced(destination: NavKey): Boolean {
        return navigateTo(destination, true)
    }

    override fun removeTop() {
        val state = this.state
        val backStack = state.backStack
        val transitionInProgress = state.isTransitionInProgress()
        var removed: NavKey? = null
        // Nothing is removed while a transition runs or when only one entry is left.
        if (!transitionInProgress && backStack.entries.size > 1) {
            state.isNavigatingBack.value = true
            state.isAnimating.value = true
            val lastIndex = backStack.lastIndex
            // Only indices from 1 upward are removed, so the entry at index 0 always stays.
            if (1 <= lastIndex && lastIndex <= backStack.lastIndex) {
                removed = backStack.removeAt(lastIndex)
            }
        }
        if (removed != null) {
            release(removed)
        }
    }

    /** Destinations removed during a running transition are kept until it ends. */
    fun release(destination: NavKey) {
        if (state.isTransitionInProgress()) {
            pendingRemovals.add(destination)
            return
        }
        onDestinationRemoved.invoke(destination)
    }

    fun navigateMatching(
        destination: NavKey,
        force: Boolean,
        predicate: Function1<in NavKey, Boolean>,
        onComplete: Function0<Unit>,
    ): Boolean {
        val state = this.state
        val backStack = state.backStack
        val size = backStack.entries.size
        // Searching from the end finds the topmost match when the stack holds duplicates.
        val iterator = backStack.entries.listIterator(size)
        var index: Int
        while (true) {
            if (!iterator.hasPrevious()) {
                index = -1
                break
            }
            if (predicate.invoke(iterator.previous())) {
                // After previous(), nextIndex() is the index of the element just returned.
                index = iterator.nextIndex()
                break
            }
        }
        // With no match the destination is pushed, and onComplete runs only if the push succeeded.
        if (index < 0) {
            val pushed = state.push(destination, force)
            if (pushed) {
                onComplete.invoke()
            }
            return pushed
        }
        // If the match is already on top, or a transition runs without force, nothing changes and
        // false is returned.
        if (backStack.lastIndex == index || state.isTransitionInProgress() && !force) {
            return false
        }
        popTo(index, onComplete, force)
        return true
    }

    fun navigateTo(destination: NavKey, force: Boolean): Boolean {
        val state = this.state
        val backStack = state.backStack
        val size = backStack.entries.size
        val iterator = backStack.entries.listIterator(size)
        var index: Int
        while (true) {
            if (!iterator.hasPrevious()) {
                index = -1
                break
            }
            if (iterator.previous() == destination) {
                index = iterator.nextIndex()
                break
            }
        }
        // A match at index 0 is treated like no match, so the root is never popped back to and a
        // new entry is pushed instead.
        if (index < 1) {
            return state.push(destination, force)
        }
        if (backStack.lastIndex == index || state.isTransitionInProgress() && !force) {
            return false
        }
        popTo(index, g_2(9), force)
        return true
    }

    fun popTo(index: Int, onComplete: Function0<Unit>, force: Boolean) {
        val state = this.state
        val backStack = state.backStack
        if (backStack.lastIndex == index || state.isTransitionInProgress() && !force) {
            return
        }
        state.isNavigatingBack.value = true
        state.isAnimating.value = true
        val removed = ArrayList<NavKey>()
        // Entries are removed from the top until the stack no longer rises above index. They are
        // released afterwards, top first.
        while (backStack.lastIndex > index) {
            val lastIndex = backStack.lastIndex
            val destination: NavKey? = if (1 <= lastIndex && lastIndex <= backStack.lastIndex) {
                backStack.removeAt(lastIndex)
            } else {
                null
            }
            if (destination != null) {
                removed.add(destination)
            }
        }
        for (destination in removed) {
            release(destination)
        }
        // onComplete runs even when the released destinations are still held in pendingRemovals.
        onComplete.invoke()
    }

    override fun pop() {
        // The stack is not changed here; pop goes through runBackAction with a NavigatorCommand of
        // kind 1.
        val command = NavigatorCommand(this, 1)
        runBackAction.invoke(command)
    }
}
