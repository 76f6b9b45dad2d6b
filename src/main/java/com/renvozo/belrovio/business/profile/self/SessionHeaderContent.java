/*
 * Re-invokes ProfileScreenKt.ProfileAvatar with the captured account UI state and change mask,
 * using the composer passed to invoke; the second argument is ignored.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.main.session.AccountUiState;

public final class SessionHeaderContent implements kotlin.jvm.functions.Function2 {

    public final int $$changed;
    public final AccountUiState session;

    public SessionHeaderContent(AccountUiState accountUiState, int i) {
        this.session = accountUiState;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // The low bit ORed in forces ProfileAvatar to run its body on this call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        ProfileScreenKt.ProfileAvatar(this.session, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
