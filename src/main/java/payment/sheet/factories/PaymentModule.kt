/*
 * Static factory functions for payment sheet dependencies. The provider functions wrap a
 * ConfigurationSupplier of PaymentConfiguration in a lambda, so the publishable key or account ID
 * is read through get() each time the lambda runs, not when the provider is created.
 * createViewModelFactory returns a function that builds a new PaymentSheetViewModel per call from
 * a fixed context and coroutine context plus an optional intent configuration.
 */
package payment.sheet.factories

import android.content.Context
import forms.FormRenderer
import forms.FormRendererModule
import inject.ConfigurationSupplier
import appinfo.AppInfoProvider
import appinfo.PackageInfoProvider
import device.DeviceInfo
import device.DeviceInfoFactory
import device.PackageInfoLookup
import configuration.PaymentConfiguration
import viewmodel.PaymentSheetViewModel
import kotlin.coroutines.CoroutineContext

abstract class PaymentModule {
    companion object {
        private fun createPaymentSheetViewModel(context: Context, tokenKey: CoroutineContext, intentConfiguration: com.stripe.android.paymentsheet.o_2.j_2?): PaymentSheetViewModel {
            // A null intent configuration passes a null ID to the view model.
            return PaymentSheetViewModel(context, intentConfiguration?.getId(), tokenKey)
        }

        fun getFormRendererFactory(): FormRenderer.Factory {
            return FormRendererModule.FormRendererFactory
        }

        fun getPaymentConfiguration(appContext: Context): PaymentConfiguration {
            return PaymentConfiguration.PaymentConfigurationFactory.create(appContext)
        }

        /**
         * Returns false on every call.
         */
        fun isDebugMode(): Boolean {
            return false
        }

        private fun getPublishableKey(paymentConfiguration: ConfigurationSupplier<PaymentConfiguration>): String {
            return paymentConfiguration.get().getPublishableKey()
        }

        private fun getPublishableKeyForCustomer(paymentConfiguration: ConfigurationSupplier<PaymentConfiguration>): String {
            return paymentConfiguration.get().getPublishableKey()
        }

        fun getPublishableKeyForCustomerProvider(paymentConfiguration: ConfigurationSupplier<PaymentConfiguration>): Function0<String> {
            return { ->
                getPublishableKeyForCustomer(paymentConfiguration)
            }
        }

        /**
         * The context and work context are captured once, and each call of the returned function
         * creates a separate view model.
         */
        fun createViewModelFactory(appContext: Context, workContext: CoroutineContext): (com.stripe.android.paymentsheet.o_2.j_2?) -> PaymentSheetViewModel {
            return { intentConfiguration ->
                createPaymentSheetViewModel(appContext, workContext, intentConfiguration)
            }
        }

        fun getDeviceInfo(): DeviceInfo {
            return DeviceInfoFactory.get()
        }

        private fun getStripeAccountId(paymentConfiguration: ConfigurationSupplier<PaymentConfiguration>): String {
            return paymentConfiguration.get().getStripeAccountId()
        }

        fun getStripeAccountIdProvider(paymentConfiguration: ConfigurationSupplier<PaymentConfiguration>): Function0<String> {
            return { ->
                getStripeAccountId(paymentConfiguration)
            }
        }

        fun createAppInfo(context: Context, paymentConfiguration: ConfigurationSupplier<PaymentConfiguration>): AppInfoProvider {
            val packageManager = context.packageManager
            // A null package name is replaced by an empty string.
            val packageName = context.packageName ?: ""
            // Package info is looked up once here.
            val packageInfo = PackageInfoLookup.getPackageInfo(context)
            val publishableKeyProvider = ConfigurationSupplier<String> {
                getPublishableKey(paymentConfiguration)
            }
            val packageInfoProvider = PackageInfoProvider(context)
            // The last supplier calls packageInfoProvider.get on each request, while packageInfo
            // stays the value fetched above.
            return AppInfoProvider(packageManager, packageInfo, packageName, publishableKeyProvider, ConfigurationSupplier(packageInfoProvider::get))
        }
    }
}
