/*
 * Declares a fetch that takes a request spec, a target, a key and a Kotlin Continuation, and a
 * factory that builds fetchers from a FetchConfig.
 */
package client;

import config.FetchConfig;
import kotlin.coroutines.Continuation;
import request.Requests;
import target.FetchTarget;

public interface Fetcher {
    Object fetch(Requests.Spec spec, FetchTarget target, String key, Continuation continuation);

    public interface FetcherFactory {
        Fetcher create(FetchConfig config);
    }
}
