/*
 * An in-memory list that only grows until clear() is called. Both methods lock the object, so
 * several threads can log at once.
 */
package app.logging

/**
 * The log of the current scan and connect session: what the scanner found and what was tried.
 */
object SessionWaiter {
    private val lines = ArrayList<String>()

    @Synchronized
    fun log(line: String?) {
        // A null line is stored as an empty line.
        lines.add(line ?: "")
    }

    @Synchronized
    fun clear() = lines.clear()
}
