/*
 * Eases an angle in degrees toward a target along the shorter way round the circle. setTargetAngle
 * brings the target into [0, 360). It then shifts either the target or current up by 360 so that
 * the two are at most 180 apart, and records which way to move. advance then steps current toward
 * target once per frame. The first setTargetAngle call snaps instead, because current starts at
 * the Double.MIN_VALUE sentinel.
 */
package geometry;

public final class AngleAnimator {

    public double current = Double.MIN_VALUE;
    public double target;
    public double direction;

    public double speed;

    // ##################### PUBLIC METHODS #######################################

    public final void setTargetAngle(double targetAngle) {
        while (targetAngle < 0) targetAngle += 360.0;
        targetAngle = targetAngle % 360.0;

        // Example: current 350 and new target 10 give a plain difference of 340 but a
        // shifted-target difference of 20, so target becomes 370 and direction is +1.
        if (current == Double.MIN_VALUE) {
            current = targetAngle;
        } else {
            double absDiffMin = Math.abs(current - targetAngle);
            double absDiffShiftHi = Math.abs(current - (targetAngle + 360.0));
            double absDiffShiftLo = Math.abs((current + 360.0) - targetAngle);
            if (absDiffShiftHi < absDiffMin) {
                targetAngle += 360.0;
            } else if (absDiffShiftLo < absDiffMin){
                current += 360.0;
            }
        }

        direction = (current < targetAngle) ? 1.0 : -1.0;
        target = targetAngle;
    }

    /**
     * The step grows with the remaining gap. With speed 10 and a gap of 30, distanceFact is 11, so
     * 100 ms moves 11 degrees.
     */
    public final void advance(long millis) {
        if (current != target) {
            double distanceFact = 1 + (Math.abs(current - target) / 3.0);
            current = current + (((double)millis / 1000) * speed*direction * distanceFact);

            // On overshoot, both values snap to the target folded back into [0, 360), so 370
            // becomes 10. This keeps current == target and stops further motion.
            if ((direction > 0) && (current > target)) {
                double normalizedTarget = target;
                while (normalizedTarget < 0) normalizedTarget += 360.0;
                current = normalizedTarget % 360;
                target = current;
            }
            if ((direction < 0) && (current < target)) {
                double normalizedTarget = target;
                while (normalizedTarget < 0) normalizedTarget += 360.0;
                current = normalizedTarget % 360;
                target = current;
            }
        }
    }

}
