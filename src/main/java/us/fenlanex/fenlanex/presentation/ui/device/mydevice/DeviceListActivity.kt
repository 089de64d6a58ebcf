package us.fenlanex.fenlanex.presentation.ui.device.mydevice

import android.content.Intent
import android.view.View
import app.ui.base.PermissionActivity
import app.ui.emptystate.bindClick
import firmware.DeviceListViewModel
import app.firmware.ProductAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityDeviceListBinding
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity

class DeviceListActivity : PermissionActivity<ActivityDeviceListBinding>(ActivityDeviceListBinding::inflate) {

    private val deviceListViewModel: DeviceListViewModel by viewModel()

    private val adapter = ProductAdapter(
        onItemClick = { product ->
            viewModel.setSelectedProduct(product)

            startActivity(
                Intent(this, MyDeviceActivity::class.java).apply {
                    // Passes the incoming pairing-source flag through; when the launching intent
                    // lacks it, false is sent.
                    putExtra(getPairingSource(), intent?.getBooleanExtra(getPairingSource(), false) ?: false)
                }
            )
        }
    )

    override val viewModel: DeviceListViewModel get() = deviceListViewModel

    override fun initViews() {
        setTitleText(R.string.sideMenu_12)

        // When opened from the pairing flow, the menu button is hidden and made inert so the side
        // menu cannot be opened.
        if (intent?.getBooleanExtra(getPairingSource(), false) == true) {
            binding.footer.menuButton.visibility = View.INVISIBLE
            binding.footer.menuButton.isClickable = false
            binding.footer.menuButton.isFocusable = false
            binding.footer.menuButton.isEnabled = false
        }
        binding.footer.backButton.bindClick { onBackPressed() }
        // The click handler is still attached here, but a disabled view does not deliver clicks.
        binding.footer.menuButton.bindClick { toggleMenu() }
        binding.btnNext.bindClick {
            requestBluetoothPermissions()
        }

        adapter.setItems(viewModel.getDevices())
        binding.list.adapter = adapter
    }

    override fun onPause() {
        super.onPause()
        viewModel.getDeviceLiveData().removeObservers(this)
    }

    override fun onResume() {
        val items = viewModel.getDevices()

        // Observation starts on resume and is dropped in onPause, so updates only arrive while the
        // screen is in the foreground.
        viewModel.getDeviceLiveData().observe(this)

        adapter.setItems(items)
        // A full refresh, because the list is re-read from the view model each time the screen
        // resumes.
        adapter.notifyDataSetChanged()

        super.onResume()

        // Close the list when no devices remain
        if (items.isEmpty() && !isFinishing) {
            finish()
        }
    }

    override fun navigateToDeviceScreen() {
        // Clears any earlier selection so the pairing screen starts with no device selected.
        viewModel.clearSelectedDevice()
        startActivity(Intent(this, PairDeviceActivity::class.java).apply {
            putExtra(getAddDeviceKey(), true)
            putExtra(getPairingSource(), intent?.getBooleanExtra(getPairingSource(), false) ?: false)
        })
    }
}
