/*
 * Adds a getRecords accessor to the interface it extends.
 */
package app.util;

import Q.l1_2;
import Q.o0_2;

public interface SnapshotStore extends o0_2 {
    l1_2 getRecords();
}
