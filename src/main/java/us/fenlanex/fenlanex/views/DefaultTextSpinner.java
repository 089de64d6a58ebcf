/*
 * Shifts every selection by one so that item 0 stays the default text.
 */
package us.fenlanex.fenlanex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner whose first item is its default text (a hint such as "Select a country"), which its
 * adapter (HintArrayAdapter) leaves out of the drop-down. Drop-down row r, and setSelection(r) from
 * the screens, select item r + 1. After the screens replace its items they call refresh or reload,
 * which go back to that default text (item 0).
 */
public class DefaultTextSpinner extends AppCompatSpinner {

    public DefaultTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // setSelection(0) selects item 1, the first real choice.
        super.setSelection(position + 1);
    }

    public void refresh() {
        // Calls super to skip the +1 shift, so item 0, the default text, is selected.
        super.setSelection(0);
    }

    public void reload() {
        refresh();
    }
}
