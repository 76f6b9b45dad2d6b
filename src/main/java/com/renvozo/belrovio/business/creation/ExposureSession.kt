package com.renvozo.belrovio.business.creation

/**
 * The cards a page has reported as shown, keyed by event and id: a card is reported once for as
 * long as the page keeps its session.
 */
class ExposureSession {
    val exposedKeys: MutableSet<String> = mutableSetOf()
}
