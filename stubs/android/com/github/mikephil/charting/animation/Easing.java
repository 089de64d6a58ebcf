// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = input -> input;
}
