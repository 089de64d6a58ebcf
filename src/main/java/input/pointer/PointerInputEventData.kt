/*
 * Holds one pointer's snapshot within an input event: id, uptime, screen and local positions,
 * contact, pressure, type, history, scroll delta and the event's original position. The ids,
 * positions, scroll delta and type are packed into Long or Int values, so equality, hashing and
 * printing route them through PointerId, PointerMath and PointerType helpers instead of the
 * default data-class behaviour.
 */
package input.pointer

import geometry.PointerMath

/**
 * The constructor is internal, so only code in this module can create instances.
 */
class PointerInputEventData internal constructor(
    /**
     * The [PointerId] of the [PointerInputEventData].
     */
     val id: Long,

    /**
     * The uptime in milliseconds in which the [PointerInputEventData] was created.
     */
    val uptime: Long,

    /**
     * The position of the [PointerInputEventData] on screen.
     */
     val positionOnScreen: Long,

    /**
     * The local position of the [PointerInputEventData].
     */
     val position: Long,

    /**
     * True if the [PointerInputEventData] is in contact with the screen, false otherwise.
     */
     val down: Boolean,

    /**
     * The amount of pressure being applied to the screen.
     */
    val pressure: Float,

    /**
     * The type of pointer.
     */
    val type: Int,

    val issuesEnterExit: Boolean,

    val historical: List<HistoricalChange>,

    val scrollDelta: Long,

    val originalEventPosition: Long,
) {
    /**
     * Two instances are equal only when every field matches; the checks run in declaration order
     * and stop at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointerInputEventData) return false

        if (!PointerId.equalsId(id, other.id)) return false
        if (uptime != other.uptime) return false
        if (!PointerMath.positionEquals(positionOnScreen, other.positionOnScreen)) return false
        if (!PointerMath.positionEquals(position, other.position)) return false
        if (down != other.down) return false
        // Float.compareTo is used rather than !=, so two NaN pressures count as equal while 0.0f
        // and -0.0f do not, which matches Float.hashCode below.
        if (pressure.compareTo(other.pressure) != 0) return false
        if (!PointerType.typeEquals(type, other.type)) return false
        if (issuesEnterExit != other.issuesEnterExit) return false
        // List equality compares the historical changes element by element, in order.
        if (historical != other.historical) return false
        if (!PointerMath.positionEquals(scrollDelta, other.scrollDelta)) return false
        if (!PointerMath.positionEquals(originalEventPosition, other.originalEventPosition)) return false
        return true
    }

     /**
      * Folds the same fields as equals, in the same order, with the usual multiply-by-31 step; it
      * agrees with equals as long as each helper hash agrees with its matching equality helper.
      */
     override fun hashCode(): Int {
        var result = PointerId.hashId(id)
        result = 31 * result + uptime.hashCode()
        result = 31 * result + PointerMath.positionHash(positionOnScreen)
        result = 31 * result + PointerMath.positionHash(position)
        result = 31 * result + down.hashCode()
        result = 31 * result + pressure.hashCode()
        result = 31 * result + PointerType.typeHash(type)
        result = 31 * result + issuesEnterExit.hashCode()
        result = 31 * result + historical.hashCode()
        result = 31 * result + PointerMath.positionHash(scrollDelta)
        result = 31 * result + PointerMath.positionHash(originalEventPosition)
        return result
    }

    /**
     * Prints the packed values through the same helpers, so ids, positions and type appear decoded
     * rather than as raw numbers.
     */
    override fun toString(): String {
        return "PointerInputEventData(id=${PointerId.idToString(id)}, uptime=$uptime, " +
                "positionOnScreen=${PointerMath.positionToString(positionOnScreen)}, " +
                "position=${PointerMath.positionToString(position)}, down=$down, " +
                "pressure=$pressure, type=${PointerType.typeToString(type)}, " +
                "issuesEnterExit=$issuesEnterExit, historical=$historical, " +
                "scrollDelta=${PointerMath.positionToString(scrollDelta)}, " +
                "originalEventPosition=${PointerMath.positionToString(originalEventPosition)})"
    }
}
