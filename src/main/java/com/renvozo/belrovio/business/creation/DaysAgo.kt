/*
 * Display time carried as a count of days, a CreationDisplayTimeState variant.
 */
package com.renvozo.belrovio.business.creation

data class DaysAgo(val value: Long) : CreationDisplayTimeState
