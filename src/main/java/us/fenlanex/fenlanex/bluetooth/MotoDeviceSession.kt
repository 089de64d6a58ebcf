package us.fenlanex.fenlanex.bluetooth

import D7.W_2
import golfapi.BackendService
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref

class MotoDeviceSession{
    // Resolves the BackendService from the dependency container
        class ServiceResolver(
            private val koinComponent: D9.a_2,
            private val qualifier: L9.a_2?,
            private val parameters: ()->Any){
            /**
             * Returns the resolved instance as Any?, so callers must cast it to BackendService.
             */
            operator fun invoke():Any?{
                val foo = koinComponent.I1().d().b().d(
                    BackendService::class,
                    qualifier,
                    parameters
                )

                return foo // BackendService
            }

        }

        // Waits for the retry delay, then writes the next chunk
        private suspend fun sendChunk(
            session: MotoDeviceSession,
            data: ByteArray,
            buffer: ByteBuffer?,
            offset: Ref.IntRef,
            index: Ref.IntRef,
            chunkSize: Int,
            callback: (Any?) -> Unit
        ) {
            // Suspends for the session's retry delay before the write, spacing consecutive chunk
            // writes.
            W_2.a(session.getRetryDelayMillis())
            // Throws NullPointerException when buffer is null.
            session.writeChunkedEntry(data, buffer!!, offset.element, index.element, chunkSize, callback)
        }

        // Waits for the retry delay, then writes the next chunk
        private suspend fun receiveChunk(
            session: MotoDeviceSession,
            data: ByteArray,
            buffer: ByteBuffer,
            offset: Ref.IntRef,
            index: Ref.IntRef,
            chunkSize: Int,
            callback: (Any?) -> Unit
        ) {
            W_2.a(session.getRetryDelayMillis())
            session.writeChunkedEntry(data, buffer, offset.element, index.element, chunkSize, callback)
        }
    }
