/*
 * Picks whether a scan targets only the closest device or all of them.
 */
package app.bluetooth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScanScope {
    CLOSEST,
    ALL;

    private static final EnumEntries<ScanScope> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
