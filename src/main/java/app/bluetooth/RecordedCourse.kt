package app.bluetooth

import java.util.UUID

/**
 * One GATT service to resolve on connect: its characteristics, those written without response, and
 * the (characteristic, descriptor) pairs whose notifications are switched on.
 */
class RecordedCourse(
    val serviceUuid: UUID?,
    val characteristicUuids: ArrayList<UUID>?,
    val writeUuids: ArrayList<UUID>? = null,
    val pairs: ArrayList<Pair<UUID, UUID>>? = null,
)
