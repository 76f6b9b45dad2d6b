/*
 * Display time carried as preformatted text, a CreationDisplayTimeState variant.
 */
package com.renvozo.belrovio.business.creation

data class AbsoluteDate(val value: String) : CreationDisplayTimeState
