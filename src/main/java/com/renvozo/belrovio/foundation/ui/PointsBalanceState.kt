/*
 * Holds one app-wide observable integer that starts at zero; composables that read it recompose
 * when it changes.
 */
package com.renvozo.belrovio.foundation.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object PointsBalanceState {
    val balanceCounter: MutableIntState = mutableIntStateOf(0)
}
