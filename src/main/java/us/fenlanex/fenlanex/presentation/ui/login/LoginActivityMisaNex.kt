package us.fenlanex.fenlanex.presentation.ui.login

import app.ui.base.BaseDialogActivity
import us.fenlanex.fenlanex.databinding.FragmentAttachLoginBinding
import keyboard.KeyboardHelper
import us.fenlanex.fenlanex.presentation.models.Login
import extensions.observe
import app.ui.emptystate.bindClick
import viewmodels.PlayGolfLoginViewModel

import android.content.Intent
import android.view.View

import org.koin.androidx.viewmodel.ext.android.viewModel

import us.fenlanex.fenlanex.presentation.ui.forgotpass.ForgotPassActivity
import us.fenlanex.fenlanex.presentation.ui.partnerassign.MemberPartnerAssignTermsActivity
import us.fenlanex.fenlanex.views.CustomEditText

class LoginActivityMisaNex :
    BaseDialogActivity<FragmentAttachLoginBinding>(FragmentAttachLoginBinding::inflate) {

    override val viewModel get() = loginViewModel

    private val loginViewModel by viewModel<PlayGolfLoginViewModel>()

    /**
     * Both flags start false, so Next stays hidden until each field reports valid input.
     */
    private var emailValid = false
    private var passwordValid = false

    override fun initViews() {
        observe(loginViewModel.networkErrorFlow, ::handleError)
        observe(loginViewModel.memberLoginFlow, ::onMemberLogin)

        binding.tvForgotPass.visibility = View.VISIBLE
        binding.ivBack2 bindClick ::onBackArrowClicked
        binding.ivNext2 bindClick ::onNextClicked
        binding.tvForgotPass bindClick ::openForgotPassword

        binding.emailInput.apply {
            setType(CustomEditText.InputType.EMAIL)
            setListener(object : CustomEditText.Listener {
                override fun onTextChanged(t: String) {}
                override fun onValidityChanged(isValid: Boolean) {
                    emailValid = isValid
                    updateNextButton()
                }

                override fun onEditorDone() {}
            })
        }

        binding.passwordInput.apply {
            setType(CustomEditText.InputType.PASSWORD)
            enablePasswordToggle()
            setListener(object : CustomEditText.Listener {
                override fun onTextChanged(t: String) {}
                override fun onValidityChanged(isValid: Boolean) {
                    passwordValid = isValid
                    updateNextButton()
                }

                override fun onEditorDone() {
                    // Done on the password field logs in only when both fields are valid, which
                    // matches the rule for the Next button.
                    if (areFieldsValid()) attemptLogin()
                }
            })
        }

        binding.emailInput.requestInitialFocus()
        updateNextButton()

        window?.attributes
        // The next button is hidden while the keyboard is shown
        KeyboardHelper.addVisibilityListener(this) { updateNextButton() }
    }

    override fun onAccountAlreadyAttachedToPartner(isRegister: Boolean) {
        val intent = Intent(this, MemberPartnerAssignTermsActivity::class.java)
        intent.putLoginExtras()
        startActivityForResult(intent, 999, null)
    }

    private fun onBackArrowClicked(view: View) {
        hideKeyboardFor(binding.emailInput)
        hideKeyboardFor(binding.passwordInput)
        // The password is cleared after the back press is handled, so it is not kept if this
        // screen stays open.
        onBackPressed()
        binding.passwordInput.setText("")
    }

    private fun onNextClicked(view: View) = attemptLogin()

    private fun openForgotPassword(view: View) {
        startActivity(Intent(this, ForgotPassActivity::class.java))
    }

    private fun areFieldsValid() = emailValid && passwordValid

    private fun updateNextButton() {
        // Next also needs the keyboard to be closed. KeyboardWatcher calls this again whenever the
        // keyboard shows or hides.
        if (emailValid && passwordValid && !KeyboardHelper.isKeyboardShown(this)) {
            binding.ivNext2.alpha = 1f
            binding.ivNext2.isClickable = true
        } else {
            // Alpha 0 together with not clickable hides the button but keeps its layout space.
            binding.ivNext2.alpha = 0f
            binding.ivNext2.isClickable = false
        }
    }

    /**
     * The fields are not checked again here; callers only reach this when both flags are true.
     */
    private fun attemptLogin() {
        hideKeyboard()
        showProgressDialog()
        loginViewModel.loginUser(binding.emailInput.text, binding.passwordInput.text)
    }

    private fun onMemberLogin(memberData: Login) {
        dismissAlert()
        // This screen only finishes and does not open home, so the screen that started it takes
        // over after login.
        finish()
    }

    private fun Intent.putLoginExtras() {
        // This path always sends true for loginFromAppKey, unlike LoginActivity, which sends its
        // own content-ready state.
        putExtra(loginFromAppKey, true)
        putExtra(fromLoginKeyKey, true)
        putExtra(loginEmailKey, binding.emailInput.text)
        putExtra(loginPassKey, binding.passwordInput.text)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An OK result from the partner-assign flow closes this screen the same way a direct login
        // does.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            dismissAlert()
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
