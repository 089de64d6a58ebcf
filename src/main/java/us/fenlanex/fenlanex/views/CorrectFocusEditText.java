/*
 * Clears focus from the field when the back key is released, then passes the key on so the
 * keyboard closes as usual.
 */
package us.fenlanex.fenlanex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text that gives up its focus when the back key closes the keyboard. */
public class CorrectFocusEditText extends AppCompatEditText {

    public CorrectFocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is acted on, so one back press clears focus once and not on both down and
        // up. The call to super keeps the back key's normal pre-IME handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
