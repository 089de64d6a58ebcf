/*
 * With the list [a, b, c], n = 2 gives b. An n outside 1..size throws IndexOutOfBoundsException.
 */
package com.elritor.joda.org.joda.time.tz;

import java.util.List;

/**
 * Returns the n-th element counted from the end of a list (1 is the last).
 */
public final class a_2 {
    public static Object a(int n, List list) {
        return list.get(list.size() - n);
    }
}
