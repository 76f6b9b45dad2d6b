/*
 * Starts a fresh load of one notification category's feed when invoked. It first resets feedState
 * to a new NotificationFeedState and replaces listState with a new NotificationFeedLoader built
 * from the repository and the item list. It then launches a coroutine in the given scope that
 * receives both state holders, the pending and read id sets, the mutex, the repository, the
 * category and the load callback. invoke returns as soon as the coroutine is launched and does not
 * wait for the load.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class InteractionFeedLoadAction implements Function0 {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final MutableState feedState;
    public final SidebarRepository repository;
    public final List items;
    public final MutableState listState;
    public final Set pendingIds;
    public final Set readIds;
    public final kotlinx.coroutines.sync.Mutex refreshMutex;
    public final NotificationCategory category;
    public final Function2 loadAction;

    public InteractionFeedLoadAction(kotlinx.coroutines.CoroutineScope scope, MutableState mutableState, SidebarRepository sidebarRepository, List list, MutableState mutableState2, Set set, Set set2, kotlinx.coroutines.sync.Mutex mutex, NotificationCategory notificationCategory, Function2 twoArgFunction) {
        this.scope = scope;
        this.feedState = mutableState;
        this.repository = sidebarRepository;
        this.items = list;
        this.listState = mutableState2;
        this.pendingIds = set;
        this.readIds = set2;
        this.refreshMutex = mutex;
        this.category = notificationCategory;
        this.loadAction = twoArgFunction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        SidebarRepository sidebarRepository;
        // Both states are replaced before the launch, so the coroutine starts from the reset feed
        // and the new loader rather than the previous ones.
        this.feedState.setValue(new NotificationFeedState(null, false, false, 255));
        this.listState.setValue(new NotificationFeedLoader(this.repository, this.items));
        sidebarRepository = this.repository;
        // The empty context adds nothing to the scope's context, so the coroutine runs under that
        // scope and is cancelled with it. DEFAULT start schedules it at once.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new InteractionFeedLoadContinuation(this.listState, this.pendingIds, this.feedState, this.readIds, this.refreshMutex, sidebarRepository, this.category, this.loadAction, null));
        return kotlin.Unit.INSTANCE;
    }
}
