/*
 * Computes three padding sizes once, when the class loads, by passing 20, 16 and 24 to
 * Dimension.of. The getters return those stored results.
 */
package layout;

import units.Dimension;

public abstract class Dimens {

    private static final float mediumPadding;

    private static final float smallPadding;

    private static final float largePadding;

    static {
        mediumPadding = Dimension.of(20);
        smallPadding = Dimension.of(16);
        largePadding = Dimension.of(24);
    }

    public static final float getMediumPadding() {
        return mediumPadding;
    }

    public static final float getSmallPadding() {
        return smallPadding;
    }

    public static final float getLargePadding() {
        return largePadding;
    }
}
