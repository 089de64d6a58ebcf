/*
 * A LinkedList of Int whose add refuses a value it already holds and returns false instead. The
 * other overrides forward to the LinkedList versions through named helpers. Only the methods
 * overridden here are routed this way, and each lookup is a linear scan.
 */
package app.swipe

import java.util.LinkedList

class UniqueIntList : LinkedList<Int>() {
    /**
     * Queue.add on pendingRecover in ButtonSwipeCallback lands here, so a position queued twice is
     * held only once.
     */
    override fun add(element: Int): Boolean {
        return addUnique(element)
    }

    override fun contains(element: Int): Boolean {
        return containsElement(element)
    }

    // a value that is already held is not added again
    fun addUnique(integer: Int): Boolean {
        return if (contains(integer)) {
            false
        } else super.add(integer)
    }

    fun containsElement(integer: Int): Boolean {
        return super.contains(integer)
    }

    override fun indexOf(element: Int): Int {
        return indexOfElement(element)
    }

    override fun lastIndexOf(element: Int): Int {
        return lastIndexOfElement(element)
    }

    fun rawSize(): Int {
        return super.size
    }

    fun indexOfElement(integer: Int): Int {
        return super.indexOf(integer)
    }

    override fun remove(element: Int): Boolean {
        return removeElement(element)
    }

    override val size: Int
        get() = rawSize()

    fun lastIndexOfElement(integer: Int): Int {
        return super.lastIndexOf(integer)
    }

    fun removeElement(integer: Int): Boolean {
        return super.remove(integer)
    }
}
