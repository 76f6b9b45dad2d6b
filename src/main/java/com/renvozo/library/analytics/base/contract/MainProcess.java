package com.renvozo.library.analytics.base.contract;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a part that runs in the main process only.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface MainProcess {
}
