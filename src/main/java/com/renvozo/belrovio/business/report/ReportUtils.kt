package com.renvozo.belrovio.business.report

class ReportUtils {

    companion object {

        /** The share code last shown by clipboard recognition. */
        @JvmField
        var cachedName: String? = null

        /** A share code that clipboard recognition is not to offer again. */
        @JvmField
        var cachedTag: String? = null

        @JvmField
        val instance = ReportUtils()

        @JvmStatic
        fun suppressRepeatedShareFeedback(shareCode: String) {
            cachedTag = shareCode
        }
    }
}
