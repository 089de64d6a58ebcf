// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.components;

/** A part of the chart that can be switched off: the legend, the description or an axis. */
public class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
