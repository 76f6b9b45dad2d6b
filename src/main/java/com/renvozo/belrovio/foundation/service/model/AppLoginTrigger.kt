/*
 * Names the places that can start a login, each carrying a lowercase eventValue string that
 * matches its name.
 */
package com.renvozo.belrovio.foundation.service.model

enum class AppLoginTrigger(
    val eventValue: String,
) {
    UNKNOWN("unknown"),
    MAIN("main"),
    HOME("home"),
    PROFILE("profile"),
    MESSAGE("message"),
    CREATION("creation"),
    PUBLISH("publish"),
    INTERACTION("interaction"),
    FOLLOW("follow"),
    REPORT("report"),
    SETTINGS("settings"),
    ;
}
