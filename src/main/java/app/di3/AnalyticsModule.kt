/*
 * Builds an analytics request factory from a logger and a coroutine context: both go into the
 * request config, which is passed with the SDK name, a fixed client identifier string and the
 * SDK's request options.
 */
package app.di3

import sdk.SdkInfo
import analytics.AnalyticsRequestFactory
import analytics.AnalyticsRequestTracker
import networking.AnalyticsRequestConfig
import logging.AnalyticsLogger
import kotlin.coroutines.CoroutineContext

interface AnalyticsModule {
    companion object AnalyticsBindings {
        fun createAnalytics(
            logger: AnalyticsLogger,
            workContext: CoroutineContext,
        ): AnalyticsRequestFactory {
            return AnalyticsRequestTracker(
                AnalyticsRequestConfig(workContext, logMode = logger),
                SdkInfo.sdkName,
                "AndroidBindings/21.3.2",
                SdkInfo.requestOptions()
            )
        }
    }
}
