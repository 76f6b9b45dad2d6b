package com.renvozo.library.account.quicklogin

/** A carrier's one-key login token; [toMap] gives the request parameters that carry it. */
abstract class BaseToken(val accessCode: String) {
    abstract fun toMap(): Map<String, String?>
}
