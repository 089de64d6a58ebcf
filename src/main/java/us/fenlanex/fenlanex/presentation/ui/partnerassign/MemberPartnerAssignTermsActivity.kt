/*
 * Shows two terms check buttons and, once the required terms are accepted, logs a member in
 * through PartnerAssignViewModel. The member and partner keys for that login come from the intent.
 * Acceptance is held in two flags flipped by the check buttons, and each toggle and onResume
 * redraw the continue button through updateContinueButton. When a login result is observed, the
 * screen either returns RESULT_OK to its caller or restarts the task at HomeActivity.
 */
package us.fenlanex.fenlanex.presentation.ui.partnerassign

import android.app.Activity
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import app.ui.base.BaseDialogActivity
import app.ui.emptystate.bindClick
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import partner.PartnerAssignViewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ViewTermsLayoutBinding
import us.fenlanex.fenlanex.presentation.models.Login
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity

class MemberPartnerAssignTermsActivity : BaseDialogActivity<ViewTermsLayoutBinding>(ViewTermsLayoutBinding::inflate) {

    private val partnerAssignViewModel: PartnerAssignViewModel by viewModel()

    private var termsOneAccepted = false
    private var termsTwoAccepted = false
    private var memberKey = ""
    private var partnerKey = ""
    private var returnForResult = false

    override val viewModel get() = partnerAssignViewModel

    override fun initViews() {

        // onMemberLogin uses returnForResult to choose between finishing with a result and opening
        // the home screen. A missing intent or extra leaves it false.
        returnForResult = intent?.getBooleanExtra(fromLoginKeyKey, false) ?: false
        setContentReady(intent?.extras?.getBoolean(loginFromAppKey, false) ?: false)
        memberKey = intent?.getStringExtra(loginEmailKey) ?: ""
        partnerKey = intent?.getStringExtra(loginPassKey) ?: ""

        binding.ivBack bindClick { onBackPressed() }

        binding.text6.setText(R.string.terms_of_service)
        binding.text5.setText(R.string.terms_of_use)

        // On first setup both flags are still false, so the inactive btn2_background is chosen
        // either way. GB and IE require both terms, while other regions require only the first.
        if (isGbOrIe()) {
            binding.continueButton.setBackgroundResource(if (termsOneAccepted && termsTwoAccepted) R.drawable.btn_background else R.drawable.btn2_background)
        } else {
            binding.continueButton.setBackgroundResource(if (termsOneAccepted) R.drawable.btn_background else R.drawable.btn2_background)
        }

        binding.image1.setImageResource(if (termsOneAccepted) R.drawable.ic_select else R.drawable.ic_unselect)
        binding.image2.setImageResource(if (termsTwoAccepted) R.drawable.ic_select else R.drawable.ic_unselect)

        binding.continueButton.isClickable = termsOneAccepted && termsTwoAccepted
        binding.continueButton.setText(R.string.continueX)
        binding.text1.movementMethod = LinkMovementMethod.getInstance()
        binding.text2.movementMethod = LinkMovementMethod.getInstance()

        binding.text4.visibility = View.GONE

        // The progress dialog shown here stays up until onMemberLogin calls dismissAlert on an
        // observed login result.
        binding.continueButton bindClick { showProgressDialog(); partnerAssignViewModel.memberLogin(memberKey, partnerKey) }

        observe(partnerAssignViewModel.networkError, ::handleError)
        observe(partnerAssignViewModel.loginResult, ::onMemberLogin)

        binding.termsCheckButton bindClick { onTermsOneToggled() }
        binding.termsCheckButton2 bindClick { onTermsTwoToggled() }
    }

    private fun onTermsOneToggled() {
        termsOneAccepted = !termsOneAccepted
        binding.image1.setImageResource(if (termsOneAccepted) R.drawable.ic_select else R.drawable.ic_unselect)
        updateContinueButton()

    }

    private fun onTermsTwoToggled() {
        termsTwoAccepted = !termsTwoAccepted
        binding.image2.setImageResource(if (termsTwoAccepted) R.drawable.ic_select else R.drawable.ic_unselect)
        updateContinueButton()
    }

    /**
     * Only request code 1000 returning RESULT_OK is passed up to this screen's caller. Any other
     * code or result is ignored and the screen stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                val returnIntent = Intent()
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    private fun onMemberLogin(response: Login) {
        dismissAlert()
        // Either hand the result back to the caller or restart at the home screen
        if (returnForResult) {
            val returnIntent = Intent()
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            return
        }
        // CLEAR_TASK together with NEW_TASK clears the current task so HomeActivity starts fresh.
        // The terms state is saved with the region flag just before starting it.
        val intent = Intent(this, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        finish()
        viewModel.saveTermsState(isGbOrIe())
        startActivity(intent)
    }

    /**
     * Example: outside GB/IE, ticking only the first term makes the button clickable and active.
     * In GB/IE that same state keeps it inactive until the second term is ticked as well.
     */
    private fun updateContinueButton() {
        if (isGbOrIe()) {
            binding.continueButton.isClickable = termsOneAccepted && termsTwoAccepted
            binding.continueButton.setBackgroundResource(if (termsOneAccepted && termsTwoAccepted) R.drawable.btn_background else R.drawable.btn2_background)
        } else {
            binding.continueButton.isClickable = termsOneAccepted
            binding.continueButton.setBackgroundResource(if (termsOneAccepted) R.drawable.btn_background else R.drawable.btn2_background)
        }
    }

    override fun onResume() {
        super.onResume()
        // The second terms row is shown only in GB and IE, the same regions where
        // updateContinueButton requires the second term.
        binding.secondRow.visibility = if (isGbOrIe()) View.VISIBLE else View.GONE
        updateContinueButton()

    }

}
