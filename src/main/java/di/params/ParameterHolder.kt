package di.params

import kotlin.reflect.KClass

/**
 * Holds definition parameters. With [searchMode] true only the value at the current position is
 * matched, with false the first value of the requested type, and with null the current position
 * is tried first before any position.
 */
open class ParameterHolder(
    val values: List<Any?> = ArrayList(),
    private val searchMode: Boolean? = null
) {

    /**
     * Position used by the positional lookups; moves only forward and never past the last value.
     */
    private var index = 0

    private fun findFirstInstance(kc: KClass<*>): Any? {
        return values.find { kc.isInstance(it) }
    }

    private fun findAtIndex(kc: KClass<*>): Any? {
        // Only a match at the current position advances it, so a type mismatch leaves the position
        // for the next request.
        val res = values[index].takeIf { kc.isInstance(it) }
        res?.also { advanceIndex() }
        return res
    }

    open operator fun get(clazz: KClass<*>): Any? {
        return if (values.isEmpty()) null
        else when (searchMode) {
            null -> findAtIndex(clazz) ?: findFirstInstance(clazz)
            true -> findAtIndex(clazz)
            false -> findFirstInstance(clazz)
        }
    }

    fun advanceIndex() {
        // Stops at the last value, so a positional lookup after the end keeps re-reading that
        // value instead of throwing.
        if (index < values.lastIndex) index++
    }

    override fun toString(): String {
        return "DefinitionParameters" + values.toList().toString()
    }
}
