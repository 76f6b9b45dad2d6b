/*
 * Four quick-action constants with no attached data or behaviour.
 */
package com.renvozo.belrovio.business.main

enum class MainQuickAction {
    GENERATE_PATTERN, DECOMPOSE_PATTERN, CREATE_CANVAS, PUBLISH_POST
}
