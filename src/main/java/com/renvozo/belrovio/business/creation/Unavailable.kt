/*
 * A display time state that carries no relative time value.
 */
package com.renvozo.belrovio.business.creation

internal data object Unavailable : CreationDisplayTimeState
