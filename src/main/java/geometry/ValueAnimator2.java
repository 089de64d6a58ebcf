/*
 * Moves currentValue toward targetValue at speed units per second, in the sign of direction. Once
 * the value passes the target it is clamped to it and finished is set.
 */
package geometry;

public final class ValueAnimator2 {
    public double currentValue;
    public boolean finished;
    public double startValue;
    public double speed;
    public double targetValue;
    public int direction;

    public final void advance(long deltaMillis) {
        if (this.finished) {
            return;
        }
        // For example, speed 10 over 500 ms with direction 1 adds 5.
        double value = this.currentValue + ((deltaMillis / 1000.0d) * this.speed * this.direction);
        this.currentValue = value;
        if ((this.direction == 1 && value > this.targetValue) || (this.direction == -1 && value < this.targetValue)) {
            this.currentValue = this.targetValue;
            this.finished = true;
        }
    }
}
