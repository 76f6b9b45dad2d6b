/*
 * A single shared repository sends report requests through dataSource.
 */
package com.renvozo.belrovio.business.report.repository

import com.renvozo.belrovio.business.report.data.ApiReportDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import request.ReportRequest

object ReportRepository {
    internal lateinit var dataSource: ApiReportDataSource

    suspend fun submitReport(request: ReportRequest): AppResult<Unit> = captureAppResult {
        // If dataSource was never assigned, this check throws inside the captureAppResult block.
        check(::dataSource.isInitialized) { "Belrovio 尚未初始化" }
        dataSource.submitReport(request)
    }
}
