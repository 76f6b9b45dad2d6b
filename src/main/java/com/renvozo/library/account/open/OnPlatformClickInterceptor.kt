package com.renvozo.library.account.open

/** Lets the host handle a tap on a login platform itself. */
interface OnPlatformClickInterceptor
