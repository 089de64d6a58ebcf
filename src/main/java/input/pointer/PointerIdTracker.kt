/*
 * Turns each PointerInputEvent into PointerEventChange values keyed by pointer id, filling each
 * change's previous uptime, position and down state from what this tracker stored for that id on
 * an earlier call. Only pointers that are down stay stored, so an id that goes up is forgotten and
 * its next appearance starts fresh. The stored state lives across calls until clear() empties it.
 */
package input.pointer

import collection.LongObjectMap

internal class PointerIdTracker {
    private val previousStates = LongObjectMap<PreviousPointer>()
    fun clear() {
        previousStates.clear()
    }

    fun process(
        pointerInputEvent: PointerInputEvent,
        density: Density
    ): PointerInputResult {
        // If one event carried the same id twice, the later pointer would overwrite the earlier
        // change in this map.
        val pointerInputEventData = LongObjectMap<PointerEventChange>(pointerInputEvent.pointers.size)
        pointerInputEvent.pointers.forEach { inputEventData ->
            val previous = previousStates[inputEventData.id]
            // For an unknown id the previous values copy the current ones and previousDown is
            // false, so a first sighting that is down reads as a new press.
            pointerInputEventData[inputEventData.id] = PointerEventChange(
                id = inputEventData.id,
                uptime = inputEventData.uptime,
                position = inputEventData.position,
                down = inputEventData.down,
                pressure = inputEventData.pressure,
                previousUptime = previous?.uptime ?: inputEventData.uptime,
                // The stored position is on screen, so it is converted to local coordinates.
                previousPosition = previous?.let { density.screenToLocal(it.positionOnScreen) }
                    ?: inputEventData.position,
                previousDown = previous?.down ?: false,
                //This pointer has not been consumed since it has just been created by this layer.
                consumed = false,
                type = inputEventData.type,
                historical = inputEventData.historical,
                scrollDelta = inputEventData.scrollDelta,
                originalEventPosition = inputEventData.originalEventPosition
            )

            // Saving before the next pointer is read means the updated state is only seen on the
            // following call.
            if (inputEventData.down) {
                previousStates[inputEventData.id] = PreviousPointer(
                    uptime = inputEventData.uptime,
                    positionOnScreen = inputEventData.positionOnScreen,
                    down = inputEventData.down,
                    type = inputEventData.type
                )
            } else {
                // Removing up pointers keeps the map limited to pointers still in contact.
                previousStates.remove(inputEventData.id)
            }
        }

        return PointerInputResult(
            pointerInputEventData, pointerInputEvent
        )
    }

    private class PreviousPointer(
        val uptime: Long,
        val positionOnScreen: Long,
        val down: Boolean,
        private val type: Int
    )
}
