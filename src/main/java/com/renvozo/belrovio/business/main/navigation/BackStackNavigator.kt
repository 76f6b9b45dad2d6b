/*
 * Moves through the overlay back stack in NavigationState, whose entry at index 0 is never removed
 * here. A forward move either pushes a destination or, when the destination is already on the
 * stack, pops down to it. Each removal first marks a transition as running and then hands the
 * removed keys to release. release queues keys while state reports a transition and otherwise
 * passes them to onDestinationRemoved. completeOverlayTransition clears the flags and flushes that
 * queue, so each transition has to be completed or its queued keys are never reported.
 */
package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import androidx.compose.foundation.MainNavigationLambda
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.ResetForAccountChangeAction
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.foundation.web.WebDisplayMode

class BackStackNavigator(
    val state: NavigationState,
    val runForwardAction: Function1<Function0<Unit>, Unit>,
    val runBackAction: Function1<Function0<Unit>, Unit>,
    val onDestinationRemoved: MainNavigationLambda,
) : NavigationController {
    /**
     * Keys released while a transition runs, flushed in insertion order by
     * completeOverlayTransition.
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
        // Nothing is removed during a transition or when only the root is left; with [root, A, B],
        // B is removed, leaving [root, A].
        if (!transitionInProgress && backStack.size > 1) {
            // The flags are set before the removal, so the release below runs with the transition
            // already marked.
            state.overlayTransitionInProgress.value = true
            state.overlayTransitionAnimated.value = true
            val lastIndex = backStack.lastIndex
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

    /**
     * Searches from the top down for the highest entry matching predicate. With no match,
     * destination is pushed and onComplete runs only if pushOverlay accepted it; otherwise the
     * stack pops down to the match. Unlike navigateTo, a match at index 0 is popped to.
     */
    fun navigateMatching(
        destination: NavKey,
        force: Boolean,
        predicate: Function1<in NavKey, Boolean>,
        onComplete: Function0<Unit>,
    ): Boolean {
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
            if (predicate.invoke(iterator.previous())) {
                // After previous(), nextIndex() is the index of the element just returned.
                index = iterator.nextIndex()
                break
            }
        }
        if (index < 0) {
            val pushed = state.pushOverlay(destination, force)
            if (pushed) {
                onComplete.invoke()
            }
            return pushed
        }
        // Returns false without calling onComplete when the match is already on top, or when a
        // transition runs and force is false.
        if (backStack.lastIndex == index || state.isOverlayTransitioning() && !force) {
            return false
        }
        popTo(index, onComplete, force)
        return true
    }

    /**
     * With [root, A, B], destination A pops B and returns true, and B returns false because it is
     * on top. A destination equal to the root gets index 0, which is below 1, so it is pushed
     * again.
     */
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
        if (index < 1) {
            return state.pushOverlay(destination, force)
        }
        if (backStack.lastIndex == index || state.isOverlayTransitioning() && !force) {
            return false
        }
        popTo(index, {}, force)
        return true
    }

    /**
     * Removes every entry above index, top first, then releases them in that order and runs
     * onComplete; with index 1 on [root, A, B, C], C and then B are released.
     */
    fun popTo(index: Int, onComplete: Function0<Unit>, force: Boolean) {
        val state = this.state
        val backStack = state.overlayBackStack
        if (backStack.lastIndex == index || state.isOverlayTransitioning() && !force) {
            return
        }
        state.overlayTransitionInProgress.value = true
        state.overlayTransitionAnimated.value = true
        val removed = ArrayList<NavKey>()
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
        onComplete.invoke()
    }

    override fun pop() {
        // The stack is not changed here; the removal goes through runBackAction.
        runBackAction.invoke { removeTop() }
    }

    /** After an account change: the Community tab, every stack back to its root, without animation. */
    fun resetToRoot() = ResetForAccountChangeAction(this).invoke()

    /** Pushes [destination] and tells [onResult] whether it was shown. */
    fun navigate(destination: NavKey, onResult: (Boolean) -> Unit) = onResult(navigate(destination))

    /** Opens [url] as a web page with the status bar shown. */
    fun openWeb(url: String) = navigate(WebPage(url, WebDisplayMode.WITH_STATUS_BAR))

    /**
     * Goes through pop, so the close also runs inside runBackAction.
     */
    fun closeTopOverlay() = pop()

    /** Puts [destination] in place of the top overlay; the root entry is never replaced. */
    fun replaceOverlay(destination: NavKey) {
        val backStack = state.overlayBackStack
        // Skipped during a transition, when only the root is left, or when the top already equals
        // destination.
        if (state.isOverlayTransitioning() || backStack.size <= 1 || backStack.last() == destination) return
        state.overlayTransitionInProgress.value = true
        state.overlayTransitionAnimated.value = true
        // set returns the old top, which is released like a popped entry.
        val replaced = backStack.set(backStack.lastIndex, destination)
        release(replaced)
    }

    /** Leaves the creation flow: the Creation tab, with every overlay closed at once and unanimated. */
    fun exitCreationFlow() {
        // During a transition not even the tab changes; with only the root left, the tab is still
        // switched.
        if (state.isOverlayTransitioning()) return
        state.setSelectedTab(MainTab.Creation)
        val backStack = state.overlayBackStack
        if (backStack.size <= 1) return
        state.overlayTransitionInProgress.value = true
        state.overlayTransitionAnimated.value = false
        val removed = ArrayList<NavKey>()
        while (backStack.size > 1) removed.add(backStack.removeAt(backStack.lastIndex))
        // Release runs only after every removal, while the transition is still marked.
        removed.forEach(::release)
    }

    /**
     * Back: through runBackAction, ignored while a transition runs; the top overlay closes, or the
     * activity finishes when only the root is left.
     */
    fun popOverlay(state: NavigationState, activity: Activity?) = runBackAction {
        // These checks read the state argument, while removeTop acts on this navigator's own
        // state.
        if (!state.isOverlayTransitioning()) {
            if (state.overlayBackStack.size > 1) removeTop() else activity?.finish()
        }
    }

    /** Back with no overlay open: the same rule, which finishes the activity. */
    fun handleRootBack(state: NavigationState, activity: Activity?) = popOverlay(state, activity)

    /** The running overlay transition has settled: destinations it removed are released now. */
    fun completeOverlayTransition() {
        state.overlayTransitionInProgress.value = false
        state.overlayTransitionAnimated.value = false
        // The queue is copied and cleared before the callbacks run, so a release reached from
        // onDestinationRemoved adds to a fresh list instead of the one being iterated.
        val settled = pendingRemovals.toList()
        pendingRemovals.clear()
        settled.forEach { onDestinationRemoved.invoke(it) }
    }
}
