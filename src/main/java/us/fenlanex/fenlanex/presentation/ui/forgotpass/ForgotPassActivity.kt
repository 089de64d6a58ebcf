package us.fenlanex.fenlanex.presentation.ui.forgotpass

import android.view.View
import app.ui.base.BaseDialogActivity
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import passwordreset.ForgotPassViewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityForgotPassBinding
import us.fenlanex.fenlanex.presentation.models.PasswordReset
import us.fenlanex.fenlanex.views.CustomEditText
import app.ui.emptystate.bindClick

class ForgotPassActivity : BaseDialogActivity<ActivityForgotPassBinding>(ActivityForgotPassBinding::inflate) {


    override val viewModel: ForgotPassViewModel by viewModel()
    
    override fun initViews() {
        // Errors and the reset result are collected under this activity's lifecycle, so they are
        // handled only while the screen is active.
        observe(viewModel.errorFlow(), ::handleError)
        observe(viewModel.passwordResetFlow(), ::onPasswordReset)

        binding.ivBack.bindClick(::onBackIconClicked)
        binding.ivNext.bindClick(::onNextIconClicked)
        binding.searchInput.setType(CustomEditText.InputType.EMAIL)
        binding.searchInput.setListener(object : CustomEditText.Listener {
            override fun onSubmit() = submitEmail()

            override fun onTextChanged(text: String) {}

            // The next icon is usable only while the email field has focus; losing focus dims it
            // to half alpha and blocks clicks.
            override fun onFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    binding.ivNext.alpha = 1f
                    binding.ivNext.isClickable = true
                } else {
                    binding.ivNext.alpha = 0.5f
                    binding.ivNext.isClickable = false
                }
            }
        })
    }


 
    // Event Handlers
 
    /**
     * Handle back icon click
     */
    private fun onBackIconClicked(view: View) {
        onBackPressed()
    }

    /**
     * Handle next icon click
     */
    private fun onNextIconClicked(view: View) {
        submitEmail()
    }
 
    // Email Validation
 
    /**
     * Submit email for password reset
     */
    private fun submitEmail() {
        val email = binding.searchInput.text.toString()
        
        if (!viewModel.isEmailValid(email)) {
            showErrorResource(viewModel.getEmailErrorRes(email))
            return
        }

        // Validation runs before the request, so an invalid address shows an error and never
        // reaches the view model.
        viewModel.resetPassword(email)
        hideKeyboard()
        // The progress dialog is shown after the request starts; onPasswordReset dismisses it, and
        // errors go to onNetworkError.
        showProgressDialog()
    }
 
    // UI Update Methods
 
    /**
     * Show success dialog after password reset
     */
    private fun onPasswordReset(response: PasswordReset) {
        // The progress dialog from submitEmail is closed first, so it does not stay under the
        // success dialog.
        dismissAlert()
        showDialogWithDismiss(msgRes = R.string.check_email) {
            // Dismissing the confirmation leaves the screen, because a reset cannot be sent a
            // second time here.
            onBackPressed()
        }
    }

}
