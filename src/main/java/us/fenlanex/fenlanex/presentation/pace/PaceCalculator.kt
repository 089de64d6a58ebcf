/*
 * Measures play time in milliseconds from an injectable clock, which defaults to elapsedRealtime.
 * pause banks each running stretch, so start, pause and start again add up to one total. pace
 * compares that total with holes played times the per-hole allowance, and reset clears both the
 * bank and the running start.
 */
package us.fenlanex.fenlanex.presentation.pace

import android.os.SystemClock
import app.pace.Pace

/**
 * Times a round for the pace of play: a clock the device starts, pauses and resets, compared
 * against a set time per hole played.
 */
class PaceCalculator(
    private val secondsPerHole: Long = DEFAULT_SECONDS_PER_HOLE,
    private val clock: () -> Long = SystemClock::elapsedRealtime,
) {
    private var startedAt: Long? = null
    private var banked = 0L

    val isRunning: Boolean get() = startedAt != null

    fun start() {
        if (startedAt == null) startedAt = clock()
    }

    fun pause() {
        startedAt?.let { banked += clock() - it }
        startedAt = null
    }

    fun reset() {
        startedAt = null
        banked = 0L
    }

    /**
     * The result is truncated to whole seconds, so 1999 ms counted reads as 1.
     */
    fun elapsedSeconds(): Long = (banked + (startedAt?.let { clock() - it } ?: 0L)) / 1000

    /**
     * With the default allowance, 9 holes expect 9 × 900 = 8100 seconds.
     */
    fun pace(holesPlayed: Int): Pace = Pace(elapsedSeconds(), holesPlayed * secondsPerHole)

    companion object {
        const val DEFAULT_SECONDS_PER_HOLE = 15 * 60L
    }
}
