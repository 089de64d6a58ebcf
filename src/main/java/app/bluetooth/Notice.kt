/*
 * Immutable holder pairing a level and an importance flag with text.
 */
package app.bluetooth

class Notice(val level: Int, val important: Boolean, val content: String)
