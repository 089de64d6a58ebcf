package http2

/**
 * HTTP/2 settings: a table of ten integer values, each with a bit
 * in [presentFlags] telling whether it has been set.
 */
class Settings2 {
  /**
   * Bit i is set once values[i] has been stored; for example, 0x80 means id 7 is present.
   */
  private var presentFlags = 0
  private val values = IntArray(10)

  operator fun get(id: Int): Int {
    return values[id]
  }

  fun getHeaderTableSize(): Int {
    if (presentFlags and 0x2 != 0) return values[1]

    return -1
  }

  /**
   * Counts how many ids have been set, not the size of the table.
   */
  fun size(): Int = Integer.bitCount(presentFlags)

  fun getInitialWindowSize(): Int {
    // 0x80 is the flag for id 7; when it is unset, the default is 65535.
    return if (presentFlags and 0x80 != 0) values[7] else 65535
  }

  fun getMaxConcurrentStreams(): Int {
    return if (presentFlags and 0x10 != 0) values[4] else Integer.MAX_VALUE
  }

  fun getMaxFrameSize(defaultValue: Int): Int {
    return if (presentFlags and 0x20 != 0) values[5] else defaultValue
  }

  fun isSet(id: Int): Boolean {
    val bit = 1 shl id
    return presentFlags and bit != 0
  }

  fun merge(other: Settings2) {
    for (i in 0 until 10) {
      // Only ids present in other overwrite this table; ids unset there keep their current values
      // here.
      if (other.isSet(i)) set(i, other[i])
    }
  }

  /**
   * Stores `value` as the setting for `id` and marks it as present.
   */
  operator fun set(id: Int, value: Int): Settings2 {
    // Ids outside 0..9 are dropped without setting any flag.
    if (id < 0 || id >= values.size) {
      return this // Discard unknown settings.
    }

    val bit = 1 shl id
    presentFlags = presentFlags or bit
    values[id] = value
    return this
  }

  companion object
}
