/*
 * Defines only the sync event types. Both events carry no data and are classes rather than
 * objects, so every emission is a new instance.
 */
package us.fenlanex.fenlanex.bluetooth

/**
 * The sync of a product's settings and subscription to its device while a screen is open. Its
 * events drive the device-update dialog of the screens that start a sync.
 */
class ForegroundProductSyncManager {
    sealed class ForegroundSyncEvent {
        class Syncing : ForegroundSyncEvent()

        class PairingLoading : ForegroundSyncEvent()
    }
}
