/*
 * Adds nothing to SwitchCompat except the constructor that layouts use to inflate it by this type.
 */
package us.fenlanex.fenlanex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** The on/off switch of the settings and account screens. */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
