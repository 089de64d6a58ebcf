/*
 * Only trailing zero bytes are removed. For example, bytes 'A', 'B', 0, 0 decode to "AB".
 */
package app.ui.emptystate

/** Text values read from the device: UTF-8, padded with zero bytes. */
object ByteStringCodec {
    fun decode(bytes: ByteArray): String = String(bytes, Charsets.UTF_8).trimEnd('\u0000')
}
