package us.fenlanex.fenlanex.presentation.ui.subscription.promo_code

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.base.PermissionActivity
import keyboard.KeyboardHelper
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import promocode.PromoCodeViewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityPromoCodeBinding
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.CreateInvoiceResponse
import app.ui.emptystate.bindClick

/**
 * Returns the entered promo code to the caller: on success the result holds "PROMO_CODE" and
 * "INVOICE" extras with RESULT_OK.
 */
class PromoCodeActivity : PermissionActivity<ActivityPromoCodeBinding>(ActivityPromoCodeBinding::inflate) {

    override val viewModel: PromoCodeViewModel by viewModel()

    override fun initViews() {

        // A missing intent or extra counts as not pairing mode.
        val isPairingMode = intent
            ?.getBooleanExtra(pairingSource, false) ?: false

        if (isPairingMode) {
            binding.included.menuButton.apply {
                visibility = View.INVISIBLE
                isClickable = false
                isFocusable = false
                isEnabled = false
            }
        }

        setTitleText(R.string.promo_code)

        // Both hide calls run before going back so the soft keyboard does not stay open over the
        // previous screen.
        binding.included.backButton?.bindClick {
            hideKeyboardFor(binding.etPromoCode)
            hideKeyboard()

            onBackPressed()
        }

        binding.included.menuButton?.apply {
            visibility = View.INVISIBLE
            isClickable = false
            isFocusable = false
        }

        // Posted so it runs after layout: the keyboard is hidden but the field still gets focus.
        binding.etPromoCode?.post {
            KeyboardHelper.hideKeyboard(this@PromoCodeActivity)
            binding.etPromoCode.requestFocus()
        }

        binding.submitButton.bindClick {
            // The progress dialog stays up until an invoice or an error arrives, both of which
            // dismiss it.
            showProgressDialog()

            hideKeyboardFor(binding.etPromoCode)
            hideKeyboard()

            // A blank or whitespace-only entry is sent as null rather than as an empty string.
            val promoCode = binding.etPromoCode.text
                ?.takeIf { !it.isBlank() }
                ?.toString()

            viewModel.applyPromoCode(promoCode)
        }

        val existingPromo = intent?.getStringExtra("EXISTING_PROMO")
        binding.etPromoCode?.setText(existingPromo ?: "")
        // Puts the cursor after any prefilled code; with no existing promo it sits at 0.
        binding.etPromoCode?.setSelection(existingPromo?.length ?: 0)

        observe(viewModel.invoiceLoaded(), ::onInvoiceLoaded)


        observe(viewModel.networkErrors(), ::onNetworkError)
    }

    /**
     * Any server-side failure is reported as an invalid promo code; a missing connection or a null
     * exception goes to the base handling instead.
     */
    override fun onNetworkError(exception: BaseException?) {
        if (exception != null && exception !is NoConnectivityException) {
            dismissAlert()
            showErrorResource(R.string.invalid_promo)
        } else {
            super.onNetworkError(exception)
        }
    }

    private fun onInvoiceLoaded(invoice: CreateInvoiceResponse) {
        dismissAlert()

        // Read again from the field at result time, with the same blank-to-null rule as on submit.
        val lastPromo = binding.etPromoCode.text
            ?.takeIf { !it.isBlank() }
            ?.toString()

        val resultIntent = Intent().apply {
            putExtra("PROMO_CODE", lastPromo)
            putExtra("INVOICE", invoice)
            putExtras(Bundle())
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
