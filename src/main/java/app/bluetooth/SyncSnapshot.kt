/*
 * Immutable pair of an UpdateState and a count that defaults to zero.
 */
package app.bluetooth

class SyncSnapshot(val syncStatus: UpdateState, val count: Int = 0)
