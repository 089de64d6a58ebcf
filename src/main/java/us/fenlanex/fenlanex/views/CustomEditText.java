/*
 * Wraps an AppCompatEditText and a text toggle in a FrameLayout, with the toggle pinned to the end
 * and centred vertically over the input. Every edit runs through onInputChanged, which checks the
 * text again with isTextValid for the current type and tells the listener the text and any flip in
 * validity. Focus and done-action callbacks go straight from the inner field to the listener. Call
 * setType before the text it should judge, because validity is only checked again when the text
 * changes.
 */
package us.fenlanex.fenlanex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import us.fenlanex.fenlanex.R;

/**
 * An input field that checks its own text. setType picks the keyboard and the rule: EMAIL needs an
 * email address, the other types any text that is not blank. The listener hears each text change,
 * each change of validity, focus changes and the keyboard's done action. A password field can get
 * a Show/Hide toggle. The hint comes from android:hint in the layout.
 */
public class CustomEditText extends FrameLayout {

    public enum InputType {
        EMAIL, PASSWORD, FIRST_NAME, LAST_NAME
    }

    /**
     * The screens name the keyboard's done action in four ways; onEditorAction runs on done and,
     * unless overridden, calls the other three.
     */
    public interface Listener {
        /**
         * Every callback has an empty default, so a screen overrides only the ones it needs.
         */
        default void onTextChanged(String text) {
        }

        default void onValidityChanged(boolean isValid) {
        }

        default void onFocusChanged(boolean hasFocus) {
        }

        /**
         * A listener that overrides this method gets none of the three callbacks below unless it
         * calls them itself.
         */
        default void onEditorAction() {
            onEditorDone();
            onDoneAction();
            onSubmit();
        }

        default void onEditorDone() {
        }

        default void onDoneAction() {
        }

        default void onSubmit() {
        }
    }

    /**
     * The inner field that holds the text; getText, setText and every listener act on it, not on
     * the frame.
     */
    private final AppCompatEditText input;
    private final AppCompatTextView passwordToggle;
    /**
     * Until setType runs, the type stays FIRST_NAME, so the not-blank rule applies.
     */
    private InputType type = InputType.FIRST_NAME;
    private Listener listener;
    /**
     * Starts false, which matches an empty field. The first valid text reports a change to true,
     * and text that stays invalid reports nothing.
     */
    private boolean valid;
    /**
     * The toggle's state, which a click flips. showPassword keeps it in step with the
     * transformation and the label.
     */
    private boolean passwordShown;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new AppCompatEditText(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        // The hint is read from android:hint in the styleable. recycle() hands the TypedArray
        // back, so it must not be read after that.
        input.setHint(a.getText(R.styleable.CustomEditText_android_hint));
        a.recycle();
        input.setSingleLine(true);
        // With one line and the done action, the keyboard shows a done key and the editor listener
        // below receives it.
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        passwordToggle = new AppCompatTextView(context);
        // Stays hidden until enablePasswordToggle, even for a PASSWORD field.
        passwordToggle.setVisibility(View.GONE);
        passwordToggle.setOnClickListener(v -> showPassword(!passwordShown));
        addView(passwordToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText and resetInput, so text set by code
                // also reaches the listener.
                onInputChanged();
            }
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) listener.onFocusChanged(hasFocus);
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Other actions return false so the field handles them as usual. Done is consumed even
            // when no listener is set.
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            if (listener != null) listener.onEditorAction();
            return true;
        });
    }

    public void setType(InputType type) {
        this.type = type;
        switch (type) {
            case EMAIL:
                input.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                        | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case PASSWORD:
                input.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                        | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Starts hidden with a Show label, whether or not the toggle is visible.
                showPassword(false);
                break;
            default:
                input.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                        | android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        | android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getText() {
        Editable text = input.getText();
        // A null Editable becomes "", so callers and isTextValid never get null.
        return text == null ? "" : text.toString();
    }

    public void setText(String text) {
        input.setText(text);
    }

    /** Empties the field and hides a password again. */
    public void resetInput() {
        input.setText("");
        // Only a password field resets its toggle, so a cleared password does not stay in plain
        // text.
        if (type == InputType.PASSWORD) showPassword(false);
    }

    /** Shows the Show/Hide toggle that reveals or hides the password. */
    public void enablePasswordToggle() {
        passwordToggle.setVisibility(View.VISIBLE);
        // Turning the toggle on always starts from the hidden state.
        showPassword(false);
    }

    public void initPasswordInput() {
        enablePasswordToggle();
    }

    /** Focuses the field and opens the keyboard for it. */
    public void requestInitialFocus() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it. When the service is null, only
        // the focus is taken.
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showPassword(boolean shown) {
        passwordShown = shown;
        input.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Moves the cursor back to the end of the text after the transformation is swapped.
        input.setSelection(getText().length());
        passwordToggle.setText(shown ? R.string.password_hide : R.string.password_show);
    }

    private boolean isTextValid(String text) {
        if (type == InputType.EMAIL) return Patterns.EMAIL_ADDRESS.matcher(text).matches();
        return !text.trim().isEmpty();
    }

    private void onInputChanged() {
        String text = getText();
        boolean nowValid = isTextValid(text);
        // Worked out before valid is overwritten. Typing "a" into an empty name field flips false
        // to true and reports it; typing "b" after it reports only the text.
        boolean changed = nowValid != valid;
        valid = nowValid;
        // The state is updated even with no listener, so a listener set later hears only flips
        // from the current state.
        if (listener == null) return;
        listener.onTextChanged(text);
        if (changed) listener.onValidityChanged(valid);
    }
}
