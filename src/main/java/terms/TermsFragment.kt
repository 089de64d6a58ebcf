package terms

import android.text.method.LinkMovementMethod
import android.view.View
import app.R
import us.fenlanex.fenlanex.databinding.ViewTermsLayoutBinding
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.bindClick
import keyboard.KeyboardHelper

/**
 * Hosts must implement TermsActionListener, because attachListener casts the callbacks to it.
 */
class TermsFragment: BaseFragment<ViewTermsLayoutBinding>(
    ViewTermsLayoutBinding::inflate,
) {

    /**
     * This stays null until attachListener runs, and the click handlers do nothing while it is
     * null.
     */
    private var listener: TermsActionListener? = null

    /**
     * Both boxes start unchecked, so the continue button starts disabled.
     */
    private var termsChecked = false
    private var privacyChecked = false

    companion object {
        fun createFragment(
        ): TermsFragment {
            return TermsFragment()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!g0()) {
            KeyboardHelper.hideKeyboard(activity)
        }
    }

    /**
     * The unlock rule is re-applied on each resume because isGbOrIe() is read from the activity at
     * that moment.
     */
    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity<*>)?.let { baseActivity ->

            binding?.secondRow?.visibility =
                if (baseActivity.isGbOrIe()) View.VISIBLE else View.GONE

            updateContinueButton()
        }
    }

    override fun attachListener(context: FragmentCallbacks) {
        // This throws ClassCastException if the callbacks do not implement TermsActionListener.
        listener = context as TermsActionListener
    }

    override fun onViewReady() {
        binding?.let { binding ->

            binding.ivBack.bindClick { onBackClicked() }

            binding.text6.setText(R.string.terms_and_conditions_1)

            binding.text5.setText(R.string.here)

            val isGbOrIe = (activity as BaseActivity<*>).isGbOrIe()

            // When isGbOrIe() is true, the button only looks enabled once both boxes are checked;
            // otherwise terms alone is enough.
            if (isGbOrIe) {
                binding.continueButton.setBackgroundResource(
                    if (termsChecked && privacyChecked) {
                        R.drawable.terms_button
                    } else {
                        R.drawable.terms_button_dis
                    }
                )
            } else {
                binding.continueButton.setBackgroundResource(
                    if (termsChecked) {
                        R.drawable.terms_button
                    } else {
                        R.drawable.terms_button_dis
                    }
                )
            }

            binding.image1.setImageResource(
                if (termsChecked) R.drawable.ic_checked
                else R.drawable.ic_unchecked
            )
            binding.image2.setImageResource(
                if (privacyChecked) R.drawable.ic_checked
                else R.drawable.ic_unchecked
            )

            binding.continueButton.isClickable = termsChecked && privacyChecked

            binding.continueButton.setText(R.string.continue_)

            // LinkMovementMethod is what makes link spans in these texts respond to taps.
            binding.text1.movementMethod = LinkMovementMethod.getInstance()
            binding.text2.movementMethod = LinkMovementMethod.getInstance()

            binding.text4.visibility = View.GONE

            binding.continueButton.bindClick { onContinueClicked() }

            binding.termsCheckButton.bindClick {
                onTermsCheckToggled(binding)
            }

            binding.termsCheckButton2.bindClick {
                onPrivacyCheckToggled(binding)
            }
        }
    }

    private fun onBackClicked() {
        listener?.onBack()
    }

    private fun onContinueClicked() {
        listener?.onContinue()
    }

    private fun onTermsCheckToggled(binding: ViewTermsLayoutBinding) {
        // The icon is updated before the button so both reflect the new flag.
        termsChecked = !termsChecked
        binding.image1.setImageResource(
            if (termsChecked) R.drawable.ic_checked
            else R.drawable.ic_unchecked
        )
        updateContinueButton()
    }

    private fun onPrivacyCheckToggled(binding: ViewTermsLayoutBinding) {
        privacyChecked = !privacyChecked
        binding.image2.setImageResource(
            if (privacyChecked) R.drawable.ic_checked
            else R.drawable.ic_unchecked
        )
        updateContinueButton()
    }

    /**
     * This is the single place that applies the unlock rule: both flags under isGbOrIe(), terms
     * alone otherwise. It does nothing if there is no binding or the activity is not a
     * BaseActivity.
     */
    private fun updateContinueButton() {
        binding?.let { binding ->
            (activity as? BaseActivity<*>)?.let { baseActivity ->

                val isGbOrIe = baseActivity.isGbOrIe()

                if (isGbOrIe) {
                    binding.continueButton.isClickable = termsChecked && privacyChecked

                    binding.continueButton.setBackgroundResource(
                        if (termsChecked && privacyChecked) {
                            R.drawable.terms_button
                        } else {
                            R.drawable.terms_button_dis
                        }
                    )
                } else {
                    binding.continueButton.isClickable = termsChecked

                    binding.continueButton.setBackgroundResource(
                        if (termsChecked) {
                            R.drawable.terms_button
                        } else {
                            R.drawable.terms_button_dis
                        }
                    )
                }
            }
        }
    }
}
