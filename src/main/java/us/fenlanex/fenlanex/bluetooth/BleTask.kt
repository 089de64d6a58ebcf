package us.fenlanex.fenlanex.bluetooth

import app.bluetooth.ConnectionError
import java.util.UUID

/**
 * One queued BLE operation; notificationUuid and descriptorUuid stay null when the task type does not need
 * them.
 */
class BleTask(
    val uuid: UUID,
    val notificationUuid: UUID? = null,
    var descriptorUuid: UUID? = null,
    val taskType: TaskType,
    val data: ByteArray? = null,
    val onSuccess: ((TaskResult) -> Unit)? = null,
    val onError: ((Response) -> Unit)? = null
) {
    var enabled = false

    /**
     * Passed to onSuccess or onError; Success may carry the bytes read.
     */
    sealed class TaskResult {
        class Failure(val error: ConnectionError): TaskResult()
        class Success(val data: ByteArray? = null): TaskResult()
    }

    sealed class Response {
        class Data(val data: ByteArray?): Response()
        class Empty(): Response()
    }

    enum class TaskType {
        WRITE,
        READ,
        NOTIFICATION,
        WRITE_NOTIFICATION_CALLBACK
    }
}
