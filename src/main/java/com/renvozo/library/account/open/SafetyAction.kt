package com.renvozo.library.account.open

/** A safety action the account web page dispatches; value is its action name in the page's query. */
enum class SafetyAction(val value: String)
