/*
 * Forwards each onRetry from the listener to the payment activity's retryLoad.
 */
package com.renvozo.library.mtsubxml.ui

class RetryCallback(val presenter: TalnenixPaymentActivity) : RechargeFragment.Listener {
		override fun onRetry() {
			presenter.retryLoad()
		}
	}
