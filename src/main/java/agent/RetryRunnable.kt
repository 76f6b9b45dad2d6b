package agent

import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.datafinder.log.DataFinderLog

/**
 * One attempt of an asynchronous cloud-control request; a failed attempt is tried again after a
 * delay that grows by the retry interval each time, until the retries are used up.
 */
class RetryRunnable(private val request: CloudRequest, private val config: CloudControlUtil.RetryConfig) : Runnable {
    override fun run() {
        config.runAttemptCount++
        val count = config.runAttemptCount
        if (!request.doRequest(count < config.maxRetryCount) && count <= config.maxRetryCount) {
            config.sumDelayTime += config.retryInterval
            DataFinderLog.d("DFCloudControl", "execute retry, runAttemptCount:$count")
            ThreadUtils.runOnMainUI({ ThreadUtils.runOnAsyncBackgroundThread(this) }, config.sumDelayTime)
        }
    }
}
