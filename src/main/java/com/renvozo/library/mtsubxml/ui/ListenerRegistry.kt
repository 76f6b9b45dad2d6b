/*
 * Holds listeners of any type in insertion order, ignoring equal duplicates.
 */
package com.renvozo.library.mtsubxml.ui

import java.util.LinkedHashSet

class ListenerRegistry {
    val listeners = LinkedHashSet<Any>()
}
