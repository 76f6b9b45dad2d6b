/*
 * Satisfies AccountDynamicLoader by handing the activity, class name and success callback
 * unchanged to SdkConfigInfoStore.invokeTrueCallback.
 */
package com.renvozo.library.account.open;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;

public final class SdkConfigDynamicLoader implements AccountDynamicLoader {
    @Override
    public final void load(FragmentActivity fragmentManager, String className, Function1 onSuccess) {
        SdkConfigInfoStore.invokeTrueCallback(fragmentManager, className, onSuccess);
    }
}
