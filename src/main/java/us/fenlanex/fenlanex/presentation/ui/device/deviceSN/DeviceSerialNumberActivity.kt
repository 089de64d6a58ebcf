package us.fenlanex.fenlanex.presentation.ui.device.deviceSN

import android.view.View
import app.ui.base.BaseDialogActivity
import app.ui.emptystate.bindClick
import format.sanitizeName
import format.sanitizeSerialNumber
import org.koin.androidx.viewmodel.ext.android.viewModel
import serialnumber.WriteStatus
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityDeviceSerialNumberBinding

/**
 * Dialog showing the selected product's display name above its formatted serial number.
 */
class DeviceSerialNumberActivity : BaseDialogActivity<ActivityDeviceSerialNumberBinding>(ActivityDeviceSerialNumberBinding::inflate) {
    private val serialNumberViewModel: WriteStatus by viewModel()

    override val viewModel: WriteStatus get() = serialNumberViewModel

    override fun initViews() {
        setTitleText(R.string.help_21)

        binding.btnClose.bindClick { onBackPressed() }
        binding.included.backButton.bindClick { onBackPressed() }
        binding.included.menuButton.visibility = View.INVISIBLE
        binding.included.menuButton.isEnabled = false
        binding.included.menuButton.isClickable = false
        binding.included.menuButton.isFocusable = false

        // With no selected product this is null, and the template below then shows the literal
        // text "null" in place of a name.
        val productName = serialNumberViewModel.selectedProduct()?.nameToDisplay?.sanitizeName()
        // A missing product or serial number falls back to an empty string, so the formatted line
        // still shows its label.
        val serialNoRaw = viewModel.selectedProduct()?.productSerialNumber?.sanitizeSerialNumber() ?: ""
        val serialNoValue = getString(R.string.help_22, serialNoRaw)

        binding.action.text = "$productName\n\n$serialNoValue"
    }
}
