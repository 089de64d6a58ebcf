/*
 * Implementers expose a head record and accept added records; resolveConflict returns null unless
 * overridden.
 */
package app.util;

import androidx.compose.runtime.snapshots.w_2;

public interface StateRecordOwner {
    default w_2 resolveConflict(w_2 previous, w_2 conflicting, w_2 applied) {
        return null;
    }

    w_2 getHead();

    void addRecord(w_2 record);
}
