/*
 * Has no fields or methods, so its type alone is the message.
 */
package com.renvozo.library.account.event

class AccountSdkLoginActivityFinishEvent
