package us.fenlanex.fenlanex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner whose first item is its default text (a hint such as "Select a country"). After the
 * screens replace its items they call refresh or reload, which go back to that default text.
 */
public class DefaultTextSpinner extends AppCompatSpinner {

    public DefaultTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        setSelection(0);
    }

    public void reload() {
        refresh();
    }
}
