package signup

import app.ui.base.BaseFragment
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.bindClick
import keyboard.KeyboardHelper
import us.fenlanex.fenlanex.databinding.FragmentAttachLoginBinding
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.views.CustomEditText

class CredentialsFragment : BaseFragment<FragmentAttachLoginBinding>(FragmentAttachLoginBinding::inflate) {

    private var emailValid = false
    private var passwordValid = false
    private var listener: SignUpListener? = null

    private var email: String = ""

    companion object FACTORY {
        fun newInstance(): CredentialsFragment {
            return CredentialsFragment()
        }
    }

    override fun attachListener(callbacks: FragmentCallbacks) {
        // Throws ClassCastException if the host callbacks do not implement SignUpListener.
        listener = callbacks as SignUpListener
    }

    override fun onViewReady() {
        val currentActivity = activity
        if (currentActivity is SignUpActivity) {
            // The email is prefilled only when hosted by SignUpActivity; otherwise it stays empty.
            email = currentActivity.getEmail()
        }

        binding?.apply {
            ivBack2.bindClick {
                listener?.onBackClicked()

                KeyboardHelper.hideKeyboard(emailInput)
                KeyboardHelper.hideKeyboard(passwordInput)
            }
            ivNext2.bindClick {
                listener?.onNextClicked(
                    emailInput.getText(),
                    passwordInput.getText()
                )
            }

            emailInput.apply {
                setType(CustomEditText.InputType.EMAIL)
                setListener(object : CustomEditText.Listener {
                    override fun onTextChanged(text: String) {}
                    override fun onDoneAction() {}
                    override fun onValidityChanged(valid: Boolean) {
                        emailValid = valid
                        updateButtonState()
                    }
                })
            }

            passwordInput.apply {
                setType(CustomEditText.InputType.PASSWORD)
                initPasswordInput()
                setListener(object : CustomEditText.Listener {
                    override fun onTextChanged(text: String) {}
                    override fun onDoneAction() {
                        // While the keyboard is open, the next button is hidden and not clickable.
                        // The done action is then the way to continue, so it repeats the validity
                        // check itself.
                        if (checkFormValid()) {
                            this@CredentialsFragment.listener?.onNextClicked(
                                emailInput.getText(),
                                passwordInput.getText()
                            )
                        }
                    }
                    override fun onValidityChanged(valid: Boolean) {
                        passwordValid = valid
                        updateButtonState()
                    }
                })
            }

            emailInput.setText(email)
            passwordInput.resetInput()

            // Sets the initial button state from the flags as they stand after the fields are
            // filled.
            updateButtonState()

            currentActivity?.apply {
                window?.attributes
            }

            currentActivity?.also {
                // The button state depends on KeyboardHelper.isKeyboardShown, so it must be recomputed whenever
                // the keyboard opens or closes.
                KeyboardHelper.addVisibilityListener(requireActivity()) { visible ->
                    onKeyboardChanged(visible)
                }
            }
        }
    }

    private fun onKeyboardChanged(visible: Boolean) {
        // Changes in keyboard visibility are ignored while this fragment is not shown to the user.
        if (isVisibleToUser()) {
            updateButtonState()
        }
    }

    private fun checkFormValid(): Boolean {
        return emailValid && passwordValid
    }

    // The next button is shown only for valid input while the keyboard is closed.
    private fun updateButtonState() {
        if (emailValid && passwordValid && !KeyboardHelper.isKeyboardShown(activity)) {
            binding?.ivNext2?.apply {
                alpha = 1f
                isClickable = true
            }
        } else {
            binding?.ivNext2?.apply {
                // An alpha of 0 hides the button completely, and isClickable false stops taps on
                // the invisible view.
                alpha = 0f
                isClickable = false
            }
        }
    }

    /**
     * The value is always stored, but the field is updated only while the binding exists.
     */
    fun setEmail(text: String) {
        this.email = text
        binding?.emailInput?.setText(email)
    }
}
