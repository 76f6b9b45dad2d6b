/*
 * Zero-argument callback that, each time it is invoked, writes
 * PublishAlbumTarget.AUTHORIZATION_PROOF into the captured MutableState, so composables reading
 * that state recompose.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AuthorizationProofSetter implements Function0 {
    public final MutableState state;

    public AuthorizationProofSetter(MutableState mutableState) {
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        this.state.setValue(PublishAlbumTarget.AUTHORIZATION_PROOF);
        return Unit.INSTANCE;
    }
}
