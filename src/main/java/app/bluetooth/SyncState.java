/*
 * Stages of a sync: idle, loading, syncing, then error or completed.
 */
package app.bluetooth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncState {
    NONE,
    LOADING,
    SYNCING,
    ERROR,
    COMPLETED;

    private static final EnumEntries<SyncState> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
