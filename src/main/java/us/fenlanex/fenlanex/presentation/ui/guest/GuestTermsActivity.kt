package us.fenlanex.fenlanex.presentation.ui.guest

import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import app.ui.base.BaseDialogActivity
import guestlogin.GuestTermsViewModel
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ViewTermsLayoutBinding
import us.fenlanex.fenlanex.presentation.models.Login
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import app.ui.emptystate.bindClick

class GuestTermsActivity : BaseDialogActivity<ViewTermsLayoutBinding>(ViewTermsLayoutBinding::inflate) {

    override val viewModel: GuestTermsViewModel by viewModel()
    private var termsChecked: Boolean = false
    private var terms2Checked: Boolean = false
    private var returnToCaller: Boolean = false

    override fun initViews() {
        // returnToCaller and the content-ready flag are taken from the launching intent and
        // forwarded to SignUpActivity by putLaunchExtras.
        returnToCaller = intent?.getBooleanExtra(fromLoginKeyKey, false) ?: false
        setContentReady(intent?.extras?.getBoolean(loginFromAppKey, false) ?: false)

        binding.ivBack.bindClick(::onBackIconClicked)
        binding.text6.setText(R.string.guest_sign_in)
        binding.text5.setText(R.string.creating_an_account)
        if (isGbOrIe()) {
            binding.continueButton.setBackgroundResource(
                if (termsChecked && terms2Checked) R.drawable.custom_button else R.drawable.custom_button_inactive
            )
        } else {
            binding.continueButton.setBackgroundResource(
                if (termsChecked) R.drawable.custom_button else R.drawable.custom_button_inactive
            )
        }
        binding.image1.setImageResource(if (termsChecked) R.drawable.check_on else R.drawable.check_off)
        binding.image2.setImageResource(if (terms2Checked) R.drawable.check_on else R.drawable.check_off)
        // This requires both boxes even outside GB or IE; onResume calls updateContinueButton,
        // which makes the single-box rule apply there.
        binding.continueButton.isClickable = termsChecked && terms2Checked
        binding.text1.movementMethod = LinkMovementMethod.getInstance()
        binding.text2.movementMethod = LinkMovementMethod.getInstance()

        binding.joinNowButton.bindClick(::onJoinNowClicked)
        binding.continueButton.bindClick(::onContinueClicked)
        observe(viewModel.errorFlow(), ::handleError)
        observe(viewModel.loginFlow(), ::onMemberLogin)
        binding.termsCheckButton.bindClick(::onTermsCheckToggled)
        binding.termsCheckButton2.bindClick(::onTerms2CheckToggled)
    }


 
    // Event Handlers
 
    /**
     * Handle back icon click
     */
    private fun onBackIconClicked(view: View) {
        onBackPressed()
    }

    /**
     * Handle join now click
     */
    private fun onJoinNowClicked(view: View) {
        val intent = Intent(this, SignUpActivity::class.java)
        putLaunchExtras(intent)
        // Request code 1000 is matched in onActivityResult; a successful sign-up closes this
        // screen too, with RESULT_OK.
        startActivityForResult(intent, 1000, null)
    }

    /**
     * Put launch extras for SignUpActivity
     */
    private fun putLaunchExtras(launchIntent: Intent) {
        launchIntent.putExtra(loginFromAppKey, isContentReady())
        launchIntent.putExtra(fromLoginKeyKey, returnToCaller)
    }

    /**
     * Handle continue button click
     */
    private fun onContinueClicked(view: View) {
        viewModel.loginAsGuest()
    }

    /**
     * Handle terms check toggle
     */
    private fun onTermsCheckToggled(view: View) {
        termsChecked = !termsChecked
        binding.image1.setImageResource(if (termsChecked) R.drawable.check_on else R.drawable.check_off)
        updateContinueButton()
    }

    /**
     * Handle terms2 check toggle
     */
    private fun onTerms2CheckToggled(view: View) {
        terms2Checked = !terms2Checked
        binding.image2.setImageResource(if (terms2Checked) R.drawable.check_on else R.drawable.check_off)
        updateContinueButton()
    }
 
    // Response Handlers
 
    /**
     * Handle member login response
     */
    private fun onMemberLogin(loginResponse: Login) {
        dismissAlert()
        // When the content-ready flag is set, the guest login returns RESULT_OK to the caller
        // instead of opening HomeActivity.
        if (isContentReady()) {
            setResult(RESULT_OK, Intent())
            finish()
            return
        }
        val nextIntent = Intent(this@GuestTermsActivity, HomeActivity::class.java)
        // finish runs before startActivity, so this screen is not left on the back stack behind
        // HomeActivity.
        finish()
        // The region flag is stored before HomeActivity starts, so it is already set when the next
        // screen reads it.
        provideViewModel().setGbOrIe(isGbOrIe())
        startActivity(nextIntent)
    }

    /**
     * Enables the continue button only once the required terms are checked
     */
    private fun updateContinueButton() {
        val continueButton = binding.continueButton
        // GB and IE need both terms accepted; other regions need only the first, since the second
        // row is hidden there.
        if (isGbOrIe()) {
            val enabled = termsChecked && terms2Checked
            continueButton.isClickable = enabled
            continueButton.setBackgroundResource(
                if (enabled) R.drawable.custom_button else R.drawable.custom_button_inactive
            )
        } else {
            continueButton.isClickable = termsChecked
            continueButton.setBackgroundResource(
                if (termsChecked) R.drawable.custom_button else R.drawable.custom_button_inactive
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only RESULT_OK from sign-up closes this screen; other results and other request
            // codes go to the base class.
            1000 -> if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, Intent())
                finish()
                return
            }

            else -> {}
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // The second terms row and the button state are refreshed on every resume, so they follow
        // the current region result even after initViews.
        binding.secondRow.visibility = if (isGbOrIe()) View.VISIBLE else View.GONE
        updateContinueButton()
    }
}
