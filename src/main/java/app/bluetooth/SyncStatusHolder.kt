package app.bluetooth

/**
 * Holds a sync status together with an integer value that defaults to zero.
 */
class SyncStatusHolder constructor(internal val syncStatus: SyncState, internal val level: Int = 0)
