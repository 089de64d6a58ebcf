/*
 * Supplies address-entry parts: the event reporter is passed through unchanged, and an
 * AddressLauncher is built from the context and a Places API key read from the arguments'
 * configuration.
 */
package payment.sheet.factories

import android.content.Context
import com.stripe.android.paymentsheet.addresselement.AddressElementActivityContract
import launcher.AddressLauncher
import provider.AddressConfigProvider
import analytics.AddressLauncherEventReporter
import analytics.EventReporterSource

class AddressElementModule {

    fun provideEventReporter(defaultAddressLauncherEventReporter: EventReporterSource): AddressLauncherEventReporter {
        return defaultAddressLauncherEventReporter
    }

    fun createAddressElement(context: Context, args: AddressElementActivityContract.Args): AddressLauncher? {
        val config = args.a()
        val googlePlacesApiKey = config?.getGooglePlacesApiKey()
        // If either the configuration or its key is missing, no launcher is made, so callers must
        // handle null.
        if (config == null || googlePlacesApiKey == null) {
            return null
        }
        return AddressLauncher.create(context, googlePlacesApiKey, configProvider = AddressConfigProvider.create(context))
    }
}
