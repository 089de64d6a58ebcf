/*
 * Runs the member sign-in screen, pre-filling email and password from values the view model has
 * saved and sending them to LoginViewModel. Three things end in one way: a login event, or a
 * RESULT_OK reply under request code 999 from sign-up, guest terms or partner assign. Each
 * finishes this screen, clears the task and opens HomeActivity. The loginFromAppKey extra read at
 * start sets the content-ready state. That state is passed on to child screens and decides whether
 * back closes this screen or goes to the device home screen.
 */
package us.fenlanex.fenlanex.presentation.ui.login

import app.ui.base.BaseDialogActivity
import databinding.ActivityLoginBinding
import drawables.DrawableUtils
import app.ui.emptystate.bindClick
import extensions.observe
import us.fenlanex.fenlanex.presentation.models.Login
import viewmodels.LoginViewModel

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import org.koin.androidx.viewmodel.ext.android.viewModel

import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.forgotpass.ForgotPassActivity
import us.fenlanex.fenlanex.presentation.ui.guest.GuestTermsActivity
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.partnerassign.MemberPartnerAssignTermsActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity

class LoginActivity : BaseDialogActivity<ActivityLoginBinding>(ActivityLoginBinding::inflate) {

    /**
     * The base class reaches the Koin-provided loginViewModel through this override, so the base
     * class and this screen share one instance.
     */
    override val viewModel get() = loginViewModel

    private val loginViewModel by viewModel<LoginViewModel>()

    override fun initViews() {
        // A missing extras bundle or missing key gives false, so only an explicit true marks
        // content as ready.
        setContentReady(intent?.extras?.getBoolean(loginFromAppKey, false) == true)

        observe(loginViewModel.errorEvents, ::handleError)
        observe(loginViewModel.connectionEvents, ::onMemberLogin)

        binding.loginUsername.setCompoundDrawablesWithIntrinsicBounds(
            DrawableUtils.getDrawable(this, R.drawable.ic_mail),
            null,
            null,
            null
        )
        binding.loginPassword.setCompoundDrawablesWithIntrinsicBounds(
            DrawableUtils.getDrawable(this, R.drawable.ic_account_lock),
            null,
            null,
            null
        )

        // The fields are read again when login is attempted, so the user can edit these saved
        // values before submitting.
        binding.loginUsername.setText(loginViewModel.getSavedEmail())
        binding.loginPassword.setText(loginViewModel.getSavedPassword())

        binding.tvForgotPass bindClick ::openForgotPassword
        binding.tvSignUp bindClick ::openSignUp
        binding.tvTermsAndConditions bindClick ::openTermsAndConditions
        binding.tvPrivacyPolicy bindClick ::openPrivacyPolicy
        binding.tvLogin bindClick ::onLoginClicked
        binding.tvContinueAsGuest bindClick ::openGuestTerms
        binding.loginPassword.setOnEditorActionListener(::onEditorAction)
    }

    /**
     * The register case does nothing here. On login, the typed credentials go to the
     * partner-assign screen, and its RESULT_OK reply arrives in onActivityResult as request 999.
     */
    override fun onAccountAlreadyAttachedToPartner(isRegister: Boolean) {
        if (isRegister) return
        val savedEmail = binding.loginUsername.text.toString()
        val savedPass = binding.loginPassword.text.toString()
        val intent = Intent(this, MemberPartnerAssignTermsActivity::class.java)
        intent.putLoginExtras(savedEmail, savedPass)
        startActivityForResult(intent, 999, null)
    }

    private fun openForgotPassword(view: View) {
        startActivity(Intent(this, ForgotPassActivity::class.java))
    }

    private fun openSignUp(view: View) {
        val intent = Intent(this, SignUpActivity::class.java)
        intent.putLoginExtras()
        startActivityForResult(intent, 999, null)
    }

    private fun openTermsAndConditions(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.tnc_url))))
    }

    private fun openPrivacyPolicy(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.privacy_policy_url))))
    }

    private fun onLoginClicked(view: View) = attemptLogin()

    private fun openGuestTerms(view: View) {
        val intent = Intent(this, GuestTermsActivity::class.java)
        intent.putGuestExtras()
        startActivityForResult(intent, 999, null)
    }

    private fun onEditorAction(view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == 6 /* EditorInfo.IME_ACTION_DONE */) attemptLogin()
        // Returning false lets the framework still apply its default handling of the action after
        // the login attempt.
        return false
    }

    /**
     * Login is submitted only if the combined credential check passes. Otherwise the email check
     * picks the message, so a bad email is reported ahead of a bad password. A valid email with a
     * rejected password shows msg_password_not_valid.
     */
    private fun attemptLogin() {
        val email = binding.loginUsername.text.toString()
        val password = binding.loginPassword.text.toString()
        when {
            loginViewModel.isValidCredentials(email, password) -> {
                loginViewModel.loginUser(email, password)
                hideKeyboard()
                // The dialog shown here is dismissed by dismissAlert in onMemberLogin when the
                // login event arrives.
                showProgressDialog()
            }

            !loginViewModel.isEmailValid(email) -> showErrorResource(R.string.msg_email_id_not_valid)
            else -> showErrorResource(R.string.msg_password_not_valid)
        }
    }

    /**
     * Both branches run the same steps, so the content-ready state does not change where a
     * successful login leads.
     */
    private fun onMemberLogin(response: Login) {
        dismissAlert()

        if (isContentReady()) {
            val intent = Intent(this, HomeActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity already in the task, so back from
            // HomeActivity cannot return to login.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            finish()
            startActivity(intent)
        } else {
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            finish()
            startActivity(intent)
        }
    }

    private fun Intent.putLoginExtras() {
        // The child screen gets this screen's own content-ready state, so its later flow can tell
        // how login was reached.
        putExtra(loginFromAppKey, isContentReady())
        putExtra(fromLoginKeyKey, true)
    }

    private fun Intent.putLoginExtras(email: String, password: String) {
        putExtra(loginFromAppKey, isContentReady())
        putExtra(fromLoginKeyKey, true)
        putExtra(loginEmailKey, email)
        putExtra(loginPassKey, password)
    }

    private fun Intent.putGuestExtras() {
        putExtra(loginFromAppKey, isContentReady())
        putExtra(fromLoginKeyKey, true)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 999 with RESULT_OK leads home, after storing the region flag from
        // isGbOrIe(). Every other result goes to the base class.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            viewModel.setRegionFlag(isGbOrIe())
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            finish()
            startActivity(intent)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Without ready content, back opens the launcher's home screen instead of popping this
        // activity, so it stays in the task.
        if (isContentReady()) {
            super.onBackPressed()
        } else {
            val homeIntent = Intent()
            homeIntent.action = Intent.ACTION_MAIN
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            startActivity(homeIntent)
        }
    }

    override fun isEdgeToEdge() = true
}
