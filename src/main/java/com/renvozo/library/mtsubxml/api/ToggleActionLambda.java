/*
 * A zero-argument callback. Kind 0 forwards the stored error data to a request callback's onError.
 * Any other kind flips the Boolean stored under a key in a Compose snapshot state map.
 */
package com.renvozo.library.mtsubxml.api;

import androidx.compose.runtime.snapshots.SnapshotStateMap;

import api.model.ErrorData;
import com.renvozo.library.mtsubxml.ui.LanveBexRequestCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleActionLambda implements Function0 {

    public final int kind;
    public final Object target;
    public final Object argument;

    public ToggleActionLambda(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ((LanveBexRequestCallback) target).onError((ErrorData) argument);
                return Unit.INSTANCE;
            }
            default: {
                SnapshotStateMap map = (SnapshotStateMap) target;
                String key = (String) argument;
                Boolean current = (Boolean) map.get(key);
                // A missing key counts as true, so the first toggle stores false. For example,
                // absent becomes false, false becomes true, and true becomes false.
                map.put(key, !(current != null ? current : true));
                return Unit.INSTANCE;
            }
        }
    }
}
