/*
 * Checks PaceCalculator against a fake millisecond clock that the tests move by hand: paused spans
 * leave elapsed time alone, reset zeroes it, and pace compares elapsed time with 600 seconds for
 * each hole played.
 */
package us.fenlanex.fenlanex.presentation.pace

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PaceCalculatorTest {
    private var now = 0L
    private val calculator = PaceCalculator(secondsPerHole = 600, clock = { now })

    @Test
    fun pausedTimeDoesNotCountAndResetClears() {
        calculator.start()
        now += 300_000
        calculator.pause()
        now += 600_000
        calculator.start()
        now += 60_000
        assertEquals(360, calculator.elapsedSeconds())

        calculator.reset()
        assertEquals(0, calculator.elapsedSeconds())
    }

    @Test
    fun paceComparesAgainstTheHolesPlayed() {
        calculator.start()
        // 1,290 s elapsed: against 2 holes (1,200 s) that is 90 s behind, +1:30; against 3 holes
        // (1,800 s) it is 510 s ahead, -8:30.
        now += 1_290_000
        val behind = calculator.pace(2)
        assertFalse(behind.isAhead)
        assertEquals("+1:30", behind.displayText())
        assertEquals("0:21", behind.format())

        val ahead = calculator.pace(3)
        assertTrue(ahead.isAhead)
        assertEquals("-8:30", ahead.displayText())
    }
}
