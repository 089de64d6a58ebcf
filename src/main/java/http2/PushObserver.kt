package http2

import okhttp3.internal.http2.ErrorCode
import okio.BufferedSource

/** HTTP/2 push promise callbacks. */
interface PushObserver {
  /**
   * Called with the request headers of a push promise.
   *
   * @param streamId the pushed stream's ID.
   * @param requestHeaders the promised request headers.
   */
  fun onRequest(
    streamId: Int,
    requestHeaders: List<*>
  ): Boolean

  /**
   * Called with the response headers of a pushed stream.
   *
   * @param streamId the pushed stream's ID.
   * @param responseHeaders the pushed response headers.
   * @param inFinished true when no response data will follow.
   */
  fun onHeaders(
    streamId: Int,
    responseHeaders: List<*>,
    inFinished: Boolean
  ): Boolean

  /**
   * Called with a chunk of response data for a pushed stream.
   *
   * @param streamId the pushed stream's ID.
   * @param source location of `byteCount` bytes of data.
   * @param byteCount number of bytes available in `source`.
   * @param inFinished true when no further data will follow.
   */
  fun onData(
    streamId: Int,
    source: BufferedSource,
    byteCount: Int,
    inFinished: Boolean
  ): Boolean

  /**
   * Called when a pushed stream is reset.
   */
  fun onReset(
    streamId: Int,
    errorCode: ErrorCode
  )

  /**
   * Shared default for callers that register no observer of their own.
   */
  companion object Defaults {
    @JvmField
    val NO_OP: PushObserver = NoOpPushObserver()

    /** Returns true from every callback and skips pushed data. */
    private class NoOpPushObserver : PushObserver {
      override fun onRequest(
        streamId: Int,
        requestHeaders: List<*>
      ): Boolean = true

      override fun onHeaders(
        streamId: Int,
        responseHeaders: List<*>,
        inFinished: Boolean
      ): Boolean = true

      override fun onReset(
        streamId: Int,
        errorCode: ErrorCode
      ) {
      }

      override fun onData(
        streamId: Int,
        source: BufferedSource,
        byteCount: Int,
        inFinished: Boolean
      ): Boolean {
        // The pushed bytes are consumed rather than left in the source, so reading continues after
        // this chunk even though the data is dropped.
        source.skip(byteCount.toLong())
        // Every callback of this default returns true.
        return true
      }
    }
  }
}
