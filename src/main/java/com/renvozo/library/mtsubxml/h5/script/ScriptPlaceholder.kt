/*
 * Declares an empty internal class that holds no state or behavior.
 */
package com.renvozo.library.mtsubxml.h5.script

internal class ScriptPlaceholder
