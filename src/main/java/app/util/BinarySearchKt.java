/*
 * Binary search on an ascending int array. It returns the match's index, or −(insertion point +
 * 1): finding 5 in {1, 3, 7} ends with low 2 and returns −3.
 */
package app.util;

public abstract class BinarySearchKt {
    public static final int binarySearch(int[] $this$binarySearch, int element) {
        int high = $this$binarySearch.length - 1;
        int low = 0;

        while (low <= high) {
            // Parsed as (low + high) >>> 1. The unsigned shift keeps mid correct even when the sum
            // overflows int.
            int mid = low + high >>> 1;
            int midValue = $this$binarySearch[mid];
            if (element > midValue) {
                low = mid + 1;
            } else {
                if (element >= midValue) {
                    return mid;
                }

                high = mid - 1;
            }
        }

        return -(low + 1);
    }
}
