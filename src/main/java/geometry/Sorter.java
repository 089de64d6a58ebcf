/*
 * Sorts in place with a recursive quicksort that uses a middle-element pivot and Hoare-style
 * partitioning. Object arrays are ordered by the shared Drawables.comparator and marker lists by
 * ascending sortValue. Elements that compare equal may change their relative order.
 */
package geometry;

import com.elritor.viewer.drawing.Drawables;
import com.elritor.viewer.drawing.ItemComparator;
import com.elritor.viewer.drawing.Marker;

import java.util.ArrayList;
import java.util.Collections;

public abstract class Sorter {
    public static void sortArray(Object[] items) {
        ItemComparator comparator = Drawables.comparator;
        if (items == null || items.length == 0) {
            return;
        }
        quickSortArray(items, 0, items.length - 1);
    }

    public static void quickSortArray(Object[] items, int low, int high) {
        ItemComparator comparator = Drawables.comparator;
        int left = low;
        int right = high;
        // The pivot is kept by value, so swaps never move it. Because the pivot lies inside the
        // range, each inner scan stops at it at the latest.
        Object pivot = items[((high - low) / 2) + low];
        while (left <= right) {
            while (comparator.compare(items[left], pivot) < 0) {
                left++;
            }
            while (comparator.compare(items[right], pivot) > 0) {
                right--;
            }
            if (left <= right) {
                Object swapped = items[left];
                items[left] = items[right];
                items[right] = swapped;
                left++;
                right--;
            }
        }
        // After partitioning, low..right holds elements not above the pivot and left..high holds
        // elements not below it. Each side recurses only if it has at least two elements.
        if (low < right) {
            quickSortArray(items, low, right);
        }
        if (left < high) {
            quickSortArray(items, left, high);
        }
    }

    public static void sortMarkers(ArrayList list) {
        // An empty list returns early. A single element gives low = high and a single partition
        // pass.
        if (list.size() == 0) {
            return;
        }
        quickSortMarkers(list, 0, list.size() - 1);
    }

    // null markers are ordered after all others
    public static void quickSortMarkers(ArrayList list, int low, int high) {
        int left = low;
        int right = high;
        Object pivot = list.get(((high - low) / 2) + low);
        while (left <= right) {
            Marker pivotMarker;
            while (true) {
                Marker marker = (Marker) list.get(left);
                pivotMarker = (Marker) pivot;
                // Float.compare puts NaN after every number and -0.0 before 0.0.
                if ((marker == null && pivotMarker == null ? 0 : marker == null ? 1 : pivotMarker == null ? -1 : Float.compare(marker.sortValue, pivotMarker.sortValue))
                        >= 0) {
                    break;
                }
                left++;
            }
            while (true) {
                Marker marker = (Marker) list.get(right);
                if ((marker == null && pivotMarker == null ? 0 : marker == null ? 1 : pivotMarker == null ? -1 : Float.compare(marker.sortValue, pivotMarker.sortValue))
                        <= 0) {
                    break;
                }
                right--;
            }
            if (left <= right) {
                list.get(left);
                Collections.swap(list, left, right);
                left++;
                right--;
            }
        }
        if (low < right) {
            quickSortMarkers(list, low, right);
        }
        if (left < high) {
            quickSortMarkers(list, left, high);
        }
    }
}
