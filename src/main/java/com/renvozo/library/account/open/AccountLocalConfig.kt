/*
 * Holds one optional local setting, an email login type, which is null when unset.
 */
package com.renvozo.library.account.open

class AccountLocalConfig {
    var emailLoginType: Int? = null
}
