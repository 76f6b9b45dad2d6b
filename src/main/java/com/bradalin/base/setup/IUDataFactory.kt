/*
 * Declares a factory whose create may return a null AnalyticsUrlConfig.
 */
package com.bradalin.base.setup

import androidx.annotation.Keep
import app.config.urls.AnalyticsUrlConfig

@Keep
interface IUDataFactory {

    fun create(): AnalyticsUrlConfig?
}
