package com.renvozo.library.account.statistics.from;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Which page a phone number check comes from (0 SMS login, ... 6 log-off query); statistics only. */
@Retention(RetentionPolicy.SOURCE)
public @interface CheckPhoneRegisterFrom {
}
