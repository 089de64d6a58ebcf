package security;

import crypto.CryptoProvider;

import java.security.Provider;

public abstract class ProviderHolder {

    private static Provider provider;

    public static Provider getProvider() {
        // Created lazily on first call; the check is unsynchronized, so concurrent first calls may
        // each construct one.
        if (provider == null) {
            provider = new CryptoProvider();
        }
        return provider;
    }
}
