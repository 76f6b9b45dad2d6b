/*
 * Wraps a Compose boolean state; ResumeObserver clears it and forces an account refresh.
 */
package com.renvozo.belrovio.business.main.session

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable

@Stable
class PendingHolder(val pending: MutableState<Boolean>)
