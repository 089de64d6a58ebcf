/*
 * Stateless providers for a dependency graph: each function builds or returns one dependency, such
 * as the IO coroutine context, app and package info, the analytics request factory, the logger,
 * the locale and the app component. Nothing is cached, so each call builds new objects, except
 * where a passed-in instance is returned as is. The two bind functions only widen their argument's
 * static type.
 */
package app.di3

import android.content.Context
import androidx.core.os.LocaleListCompat
import dispatchers.CoroutineDispatchers
import sdk.AppComponent
import sdk.SdkInfo
import analytics.AnalyticsRequestFactory
import analytics.AnalyticsRequestTracker
import com.stripe.android.paymentsheet.analytics.EventReporter
import networking.AnalyticsExecutor
import networking.AnalyticsExecutorWrapper
import networking.AnalyticsRequestConfig
import networking.AppInfoProvider
import networking.PackageInfoProvider
import device.DeviceInfo
import device.DeviceInfoFactory
import device.PackageInfoLookup
import logging.AnalyticsLogger
import factory.CardFactory
import client.Fetcher
import java.util.Locale
import kotlin.coroutines.CoroutineContext

internal interface CoreModule {
    companion object CoreProviders {
        fun provideIoContext(): CoroutineContext = CoroutineDispatchers.ioContext()

        fun isEnabled(): Boolean = true

        /**
         * The publishable key is read lazily: the lambda given to AppInfoProvider calls
         * publishableKeyProvider each time it runs, not when this function runs, so a key supplied
         * later is still seen.
         */
        fun createAppInfo(
            context: Context,
            publishableKeyProvider: () -> String,
        ): AppInfoProvider {
            return AppInfoProvider(
                packageManager = context.packageManager,
                packageInfo = PackageInfoLookup.getInfo(context),
                packageName = context.packageName.orEmpty(),
                provideStripePublishableKey = { resolvePublishableKey(publishableKeyProvider) },
                providePackageInfo = PackageInfoProvider(context)::provide,
            )
        }

        private fun resolvePublishableKey(publishableKeyProvider: () -> String): String {
            return publishableKeyProvider.invoke()
        }

        /**
         * Returns a new tracker on each call, built the same way as the analytics module's
         * factory.
         */
        fun createAnalyticsRequestFactory(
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

        fun provideErrorReporter(): DeviceInfo = DeviceInfoFactory.create()

        fun provideEventReporterMode(): EventReporter.Mode = EventReporter.Mode.Custom

        /**
         * Returns the same instance, typed as its FetcherFactory supertype.
         */
        fun bindCardFactory(factory: CardFactory.Factory): Fetcher.FetcherFactory = factory

        // First locale of the default list, or null when the list is empty
        fun provideLocale(): Locale? {
            return LocaleListCompat.d().takeUnless { it.isEmpty }?.get(0)
        }

        fun createLogger(testMode: Boolean): AnalyticsLogger {
            return AnalyticsLogger.create(testMode)
        }

        fun createSdkContext(appContext: Context): AppComponent {
            return AppComponent.create(appContext)
        }

        fun provideSourceNames(): Set<String> = setOf("PaymentSheet")

        fun bindAnalyticsExecutor(executor: AnalyticsExecutor): AnalyticsExecutorWrapper = executor

        fun isTestMode(): Boolean = false
    }
}
