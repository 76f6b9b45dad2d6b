package com.renvozo.library.account.open;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The account API environment: 0 release, 1 pre-release, 2 beta (MTAccount.getCurrentApiHost). */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface APIEnv {
}
