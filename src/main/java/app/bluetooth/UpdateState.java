/*
 * Stages of an update check and install, including the update-available and already-latest
 * outcomes.
 */
package app.bluetooth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UpdateState {
    NONE,
    PRELOADING,
    LOADING,
    SYNCING,
    UPDATE_AVAILABLE,
    ERROR,
    ALREADY_LATEST,
    COMPLETED;

    private static final EnumEntries<UpdateState> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
