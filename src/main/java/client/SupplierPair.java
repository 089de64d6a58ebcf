/*
 * Each get call returns a new DefaultFetcher.Factory. It builds that factory from a ServiceClient
 * and a Storage taken from the two InstanceProviders at the moment of the call.
 */
package client;

import inject.InstanceProvider;
import listener.AddCountryListener;
import service.ServiceClient;
import storage.Storage;

public final class SupplierPair implements AddCountryListener {
    private final InstanceProvider firstSupplier;
    private final InstanceProvider secondSupplier;

    public SupplierPair(InstanceProvider firstSupplier, InstanceProvider secondSupplier) {
        this.firstSupplier = firstSupplier;
        this.secondSupplier = secondSupplier;
    }

    public static SupplierPair createPair(InstanceProvider first, InstanceProvider second) {
        return new SupplierPair(first, second);
    }

    public static DefaultFetcher.Factory newPair(ServiceClient first, Storage second) {
        return new DefaultFetcher.Factory(first, second);
    }

    @Override // listener.AddCountryListener
    public DefaultFetcher.Factory get() {
        // A provider that yields another type makes the cast throw ClassCastException. Nothing is
        // cached, so every call asks both providers again.
        return newPair((ServiceClient) firstSupplier.get(), (Storage) secondSupplier.get());
    }
}
