/*
 * A no-argument action with two behaviours, chosen by kind. Kind 0 runs a Function0 and then asks
 * PostActionCoordinator to require login for a profile. Any other kind wraps AuthorPageMeta and
 * AuthorProfileViewModel in a ToggleFollowAction and hands it to a Function1. The three Object
 * fields are cast differently in each branch.
 */
package com.renvozo.belrovio.business.main;

import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator;
import com.renvozo.belrovio.business.profile.author.AuthorProfileViewModel;
import com.renvozo.belrovio.business.profile.author.ToggleFollowAction;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import authorpage.AuthorPageMeta;

public final class NavigationActionRunner implements Function0 {
    /**
     * Chooses the branch: 0 for the login path, anything else for the follow toggle. The caller
     * must pair it with matching callback, target and route types, or a cast fails.
     */
    public final int kind;
    public final Function callback;
    public final Object target;
    public final Object route;

    public NavigationActionRunner(Function function, Object obj, Object obj2, int i) {
        this.kind = i;
        this.callback = function;
        this.target = obj;
        this.route = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Function0 onSuccess = (Function0) this.callback;
                PostActionCoordinator actionNavigator = (PostActionCoordinator) this.target;
                String userId = (String) this.route;
                // onSuccess runs before the login request, so its effects already exist when
                // requireLoginForProfile is called.
                onSuccess.invoke();
                // Passes userId and a null with mask 6, so the parameters selected by that mask
                // use requireLoginForProfile's own defaults.
                PostActionCoordinator.requireLoginForProfile$default(actionNavigator, userId, null, 6);
                return Unit.INSTANCE;
            default:
                Function1 onAction = (Function1) this.callback;
                AuthorPageMeta meta = (AuthorPageMeta) this.target;
                AuthorProfileViewModel viewModel = (AuthorProfileViewModel) this.route;
                // A new ToggleFollowAction is built on every invoke, holding the same meta and
                // viewModel references.
                onAction.invoke(new ToggleFollowAction(meta, viewModel));
                return Unit.INSTANCE;
        }
    }
}
