/*
 * Reads and sets single bits, and reads zero-padded ASCII text.
 */
package utils

import app.logging.SessionWaiter

/** Bit helpers for the device's flag bytes: bit 0 is the lowest. */
fun Byte.bitAt(index: Int): Byte = ((toInt() shr index) and 1).toByte()

/**
 * Any nonzero value counts as true, not only 1.
 */
fun Byte.isTrue(): Boolean = toInt() != 0

fun Boolean.toBit(): Int = if (this) 1 else 0

/**
 * For 5 (binary 101), withBit(1, 1) gives 7 and withBit(0, 0) gives 4. Any nonzero bit sets the
 * bit.
 */
fun Byte.withBit(index: Int, bit: Int): Byte =
    if (bit != 0) (toInt() or (1 shl index)).toByte() else (toInt() and (1 shl index).inv()).toByte()

/** The device's fixed-size text fields: ASCII, padded with zero bytes. */
fun ByteArray.toReadableString(): String = String(this, Charsets.US_ASCII).trimEnd('\u0000')

/** A new connection attempt starts a new scan and connect log. */
fun resetSession() = SessionWaiter.clear()
