package com.renvozo.library.account.open

/** Lets the host style the account pages' top bar. */
interface OnTopBarMaterialDesignListener
