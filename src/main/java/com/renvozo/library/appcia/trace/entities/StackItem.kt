/*
 * Holds one captured stack text together with its time, stored as a string.
 */
package com.renvozo.library.appcia.trace.entities

data class StackItem(var stackInfo: String = "", var time: String = "")
