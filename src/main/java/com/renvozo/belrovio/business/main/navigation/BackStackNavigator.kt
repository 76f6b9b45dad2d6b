package com.renvozo.belrovio.business.main.navigation

import androidx.navigation3.runtime.NavKey

/**
 * Keeps the back stack in state. Removed destinations reach onDestinationRemoved only when no
 * transition is running.
 */
class BackStackNavigator(
    val state: NavigationState,
    val runForwardAction: Function1<Function0<Unit>, Unit>,
    val runBackAction: Function1<Function0<Unit>, Unit>,
    val onDestinationRemoved: (NavKey) -> Unit,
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
        val backStack = state.overlayBackStack
        val transitionInProgress = state.isOverlayTransitioning()
        var removed: NavKey? = null
        // Nothing is removed while a transition runs or when only one entry is left.
        if (!transitionInProgress && backStack.size > 1) {
            state.overlayTransitionInProgress.value = true
            state.overlayTransitionAnimated.value = true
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
        if (state.isOverlayTransitioning()) {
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
        val backStack = state.overlayBackStack
        val size = backStack.size
        // Searching from the end finds the topmost match when the stack holds duplicates.
        val iterator = backStack.listIterator(size)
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
            val pushed = state.pushOverlay(destination, force)
            if (pushed) {
                onComplete.invoke()
            }
            return pushed
        }
        // If the match is already on top, or a transition runs without force, nothing changes and
        // false is returned.
        if (backStack.lastIndex == index || state.isOverlayTransitioning() && !force) {
            return false
        }
        popTo(index, onComplete, force)
        return true
    }

    fun navigateTo(destination: NavKey, force: Boolean): Boolean {
        val state = this.state
        val backStack = state.overlayBackStack
        val size = backStack.size
        val iterator = backStack.listIterator(size)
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
            return state.pushOverlay(destination, force)
        }
        if (backStack.lastIndex == index || state.isOverlayTransitioning() && !force) {
            return false
        }
        popTo(index, {}, force)
        return true
    }

    fun popTo(index: Int, onComplete: Function0<Unit>, force: Boolean) {
        val state = this.state
        val backStack = state.overlayBackStack
        if (backStack.lastIndex == index || state.isOverlayTransitioning() && !force) {
            return
        }
        state.overlayTransitionInProgress.value = true
        state.overlayTransitionAnimated.value = true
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
        // The stack is not changed here; the removal goes through runBackAction.
        runBackAction.invoke { removeTop() }
    }

    /** Closes every overlay above the root at once, even while a transition runs. */
    fun resetToRoot() = popTo(0, {}, true)
}
