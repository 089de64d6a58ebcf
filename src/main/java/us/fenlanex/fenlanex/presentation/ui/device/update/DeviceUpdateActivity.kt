package us.fenlanex.fenlanex.presentation.ui.device.update

import android.content.Intent
import android.view.View
import app.ui.base.PermissionActivity
import deviceupdate.DeviceUpdateViewModel
import app.ui.emptystate.bindClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import app.binding.FragmentPairingBinding
import us.fenlanex.fenlanex.presentation.ui.device.updatecomplete.UpdateCompleteActivity

class DeviceUpdateActivity : PermissionActivity<FragmentPairingBinding>(FragmentPairingBinding::inflate) {

    private val deviceUpdateViewModel: DeviceUpdateViewModel by viewModel()

    override val viewModel: DeviceUpdateViewModel get() = deviceUpdateViewModel

    override fun initViews() {
        setTitleText(R.string.sideMenu_10)

        binding.included.backButton.bindClick { onBackPressed() }

        if (intent?.getBooleanExtra(getPairingSource(), false) == true) {
            binding.included.menuButton.visibility = View.INVISIBLE
            binding.included.menuButton.isClickable = false
            binding.included.menuButton.isFocusable = false
            binding.included.menuButton.isEnabled = false
        }

        binding.included.menuButton.bindClick { toggleMenu() }

        binding.title.setText(R.string.help_15)
        binding.nextButton.setText(R.string.page_62)
        binding.progressBar.visibility = View.GONE

        binding.cancelButton.bindClick { onBackPressed() }

        // The update starts as soon as the views are set up, without waiting for a tap.
        viewModel.startUpdate()
    }

    override fun onFwUpdate(progress: Int?, maxProgress: Int?) {
        if (progress != null && maxProgress != null) {
            // The update is done once progress reaches 100 of 100
            if (progress == maxProgress && maxProgress == 100) {
                // Without Bluetooth permission, completeUpdate is skipped but the screen still
                // moves to the completion page.
                if (hasBluetoothPermissions()) {
                    viewModel.completeUpdate()
                }
                startActivity(Intent(this, UpdateCompleteActivity::class.java).apply {
                    putExtra(getPairingSource(), intent?.getBooleanExtra(getPairingSource(), false) ?: false)
                })
                // Finishing here keeps back navigation from returning to a finished update.
                finish()
            }
        }
    }

    override fun onFwUpdateError(timedOut: Boolean) {
        // Dismissing the error dialog goes through onBackPressed, which cancels the update before
        // leaving.
        showDialogWithDismiss(if (timedOut) R.string.fwupdate_timeout else R.string.fwupdate_error, { onBackPressed() })
    }

    override fun onBackPressed() {
        // Cancelling first means the back button and the close paths all stop an update that is
        // still running.
        viewModel.cancelUpdate()
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        viewModel.getDeviceLiveData().removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel.getDeviceLiveData().observe(this)
    }
}
