package com.renvozo.library.account.open;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** What a third-party authorization is for: MTAccount.PLATFORM_ACTION_LOGIN ... PLATFORM_ACTION_BIND_CLIENT. */
@IntDef({MTAccount.PLATFORM_ACTION_LOGIN, MTAccount.PLATFORM_ACTION_BIND_SDK, MTAccount.PLATFORM_ACTION_CHANGE,
        MTAccount.PLATFORM_ACTION_VERIFY, MTAccount.PLATFORM_ACTION_BIND_CLIENT})
@Retention(RetentionPolicy.SOURCE)
public @interface PlatformAction {
}
