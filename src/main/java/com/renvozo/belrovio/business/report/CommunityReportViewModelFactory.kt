/*
 * Creates CommunityReportViewModel instances for a ViewModelProvider and hands each one the
 * repository and report target this factory was built with.
 */
package com.renvozo.belrovio.business.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.report.repository.ReportRepository
import report.ReportTarget

internal class CommunityReportViewModelFactory(
    private val repository: ReportRepository,
    private val target: ReportTarget
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that cannot hold a CommunityReportViewModel throws IllegalArgumentException,
        // and only this check makes the unchecked cast at the return sound.
        if (!modelClass.isAssignableFrom(CommunityReportViewModel::class.java)) {
            throw IllegalArgumentException("\u8f93\u5165\u4e0d\u7b26\u5408\u7ea6\u675f")
        }
        return CommunityReportViewModel(repository, target) as T
    }
}
