/*
 * Creates one Bouncy Castle provider on the first getProvider call and returns that same instance
 * afterwards.
 */
package security;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class ProviderHolder {

    private static Provider provider;

    public static Provider getProvider() {
        if (provider == null) {
            provider = new BouncyCastleProvider();
        }
        return provider;
    }
}
