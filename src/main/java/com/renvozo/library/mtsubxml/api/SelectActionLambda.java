/*
 * A zero-argument callback dispatching on the kind code. Kind 0 calls onStart and then onError on
 * an API callback with the stored error data, then returns Unit. Any other kind looks up the
 * stored post id in the coordinator's posts and returns the result of that lookup.
 */
package com.renvozo.library.mtsubxml.api;

import api.model.ErrorData;
import com.renvozo.belrovio.business.community.PostDetailInteractionCoordinator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectActionLambda implements Function0 {

    public final int kind;
    public final Object target;
    public final Object argument;

    public SelectActionLambda(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ApiCallback callback = (ApiCallback) target;
                ErrorData exchangeMsg = (ErrorData) argument;
                callback.onStart();
                callback.onError(exchangeMsg);
                return Unit.INSTANCE;
            }
            default: {
                PostDetailInteractionCoordinator coordinator = (PostDetailInteractionCoordinator) target;
                String postId = (String) argument;
                // Unlike the other branch, this one returns the looked-up value rather than Unit,
                // so callers read it as the result.
                return coordinator.getPosts$belrovio().get(postId);
            }
        }
    }
}
