/*
 * Abstract state record that keeps an int bit set in flags. hasFlags is true when any bit of the
 * mask is set. addFlags loops until compareAndSet succeeds, and returns early when any bit of the
 * mask is already present.
 */
package app.util;

import Q.g_2;

import androidx.compose.runtime.snapshots.e_2;

/**
 * Defines flag-based state markers, updated atomically.
 */
public abstract class FlaggedStateRecord implements StateRecordOwner {
    private final g_2 flags;

    public FlaggedStateRecord() {
        this.flags = new g_2(0);
    }

    public final boolean hasFlags(int flag) {
        return (flag & e_2.a(this.flags.get())) != 0;
    }

    public final void addFlags(int flag) {
        int oldValue;
        int newValue;
        do {
            oldValue = e_2.a(this.flags.get());
            // The check is on overlap, not containment: with 0b01 set, addFlags(0b11) returns
            // without adding 0b10.
            if ((oldValue & flag) != 0) {
                return;
            }
            newValue = e_2.a(oldValue | flag);
        } while (!this.flags.compareAndSet(oldValue, newValue));

    }
}
