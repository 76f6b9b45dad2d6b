/*
 * Applies the result of a share-content request to the author UI state, but only while that
 * request is still the latest one. It clears the pending value and the loading flag. It then
 * either stores the content and sets the success flag, or clears the content and shows a failure
 * toast.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.MutableState;

import share.ProfileShareContent;

import kotlin.Result;
import kotlin.Unit;

import app.toast.ToastHelper;

public final class ShareResultHandler implements kotlin.jvm.functions.Function1 {

    /**
     * This id is fixed at creation. requestIdState holds the id of the most recent request and
     * must contain a Number.
     */
    public final int expectedRequestId;
    public final MutableState requestIdState;
    public final MutableState pendingState;
    public final MutableState loadingState;
    public final MutableState resultState;
    public final MutableState successState;

    public ShareResultHandler(
        int requestId,
        MutableState mutableState,
        MutableState mutableState2,
        MutableState mutableState3,
        MutableState mutableState4,
        MutableState mutableState5) {
        expectedRequestId = requestId;
        requestIdState = mutableState;
        pendingState = mutableState2;
        loadingState = mutableState3;
        resultState = mutableState4;
        successState = mutableState5;
    }

    @Override
    public Object invoke(Object p0) {
        Result result = (Result) p0;
        int i = ((Number) requestIdState.getValue()).intValue();
        // Ignore results of requests that were superseded by a newer one.
        if (expectedRequestId == i) {
            // For example, a handler made with id 3 does nothing once the state holds 4, not even
            // clearing the loading flag.
            pendingState.setValue(null);
            Boolean boolFalse = Boolean.valueOf(false);
            loadingState.setValue(boolFalse);
            Throwable throwable = interop.Results.failureOf(result);
            if (throwable == null) {
                resultState.setValue((ProfileShareContent) interop.Results.valueOf(result));
                Boolean boolTrue = Boolean.valueOf(true);
                successState.setValue(boolTrue);
            } else {
                // On failure, successState is left as it was.
                resultState.setValue(null);
                ToastHelper.show(com.renvozo.belrovio.R.string.profile_share_failed);
            }
        }
        return Unit.INSTANCE;
    }
}
