package com.renvozo.library.mtsubxml.h5.script

import com.renvozo.library.mtsubxml.ui.RechargeFragment

/**
 * The recharge dialog callback that does nothing.
 */
class RechargeDialogNoopCallback : RechargeFragment.Listener
