/*
 * Shows the selected product's details and lets the user connect or disconnect it, forget or
 * remove it, and open its manual, settings, serial-number screen and firmware-update dialog. Four
 * flags read from the view model's selected product decide which layout section is visible and
 * which binder runs. initViews wires the pairing button, onResume fills the section and registers
 * for Bluetooth broadcasts, and onPause unregisters. Connection changes come from productStateFlow
 * and the onDevice* callbacks and end in updateConnectionStatusText (0 connecting, 1 connected,
 * anything else not connected). Firmware events from resultLiveData drive the update dialog.
 */
package us.fenlanex.fenlanex.presentation.ui.device.mydevice

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.firmware.FirmwareViewModel
import app.ui.base.BaseDialogActivity
import app.ui.base.PermissionActivity
import app.ui.emptystate.bindClick
import extensions.observe
import format.sanitizeSerialNumber
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import app.bluetooth.BluetoothState
import app.bluetooth.ProductBluetoothState
import app.bluetooth.UpdateFWStatus
import app.bluetooth.UpdateState
import us.fenlanex.fenlanex.databinding.ActivityMyDeviceBinding
import us.fenlanex.fenlanex.presentation.ui.device.deviceSN.DeviceSerialNumberActivity
import us.fenlanex.fenlanex.presentation.ui.device.devicesettings.DeviceSettingsActivity
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.device.update.DeviceUpdateActivity
import us.fenlanex.fenlanex.presentation.ui.device.updatecourse.UpdateCourseActivity
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException
import java.util.Locale

/**
 * Lint for setting text directly is suppressed because labels such as the serial line are built by
 * concatenation ("SN: " + sn) rather than from string resources.
 */
@SuppressLint("SetTextI18n")
class MyDeviceActivity : PermissionActivity<ActivityMyDeviceBinding>(ActivityMyDeviceBinding::inflate) {

    /**
     * These flags are cached from the selected product in initViews and again in onNewIntent on
     * reload, and most branches read them rather than the product. If more than one is true, each
     * layout's visibility follows its own flag, but every bind chain takes the first match in its
     * own order.
     */
    private var isM3Device = false
    private var isM5Device = false
    private var isLaserDevice = false
    private var isOldTrolley = false
    /**
     * Injected through Koin, and exposed to the base activity below as the same instance.
     */
    private val deviceViewModel: FirmwareViewModel by viewModel()
    override val viewModel: FirmwareViewModel get() = deviceViewModel

    /**
     * Observed on deviceRemoved. It always dismisses the alert, then goes back on any non-null
     * result, true or false; a null result only dismisses.
     */
    fun onDeviceRemovedFromServer(success: Boolean?) {
        dismissAlert()
        if (success != null) onBackPressed()
    }

    override fun initViews() {
        // With no selected product, each comparison is null == true, so every flag becomes false
        // and no section or pairing button is bound.
        isM3Device = viewModel.getSelectedProduct()?.isM3Device == true
        isM5Device = viewModel.getSelectedProduct()?.isM5Device == true
        isLaserDevice = viewModel.getSelectedProduct()?.isLaserDevice == true
        isOldTrolley = viewModel.getSelectedProduct()?.isOldTrolley == true

        setTitleText(R.string.title_mydevice)

        // When the screen was opened from the pairing source, the menu button is hidden and
        // disabled. The click handler bound below is then unreachable.
        if (intent?.getBooleanExtra(pairingSource, false) == true) {
            binding.includedLayout.menuButton.visibility = View.INVISIBLE
            binding.includedLayout.menuButton.isClickable = false
            binding.includedLayout.menuButton.isFocusable = false
            binding.includedLayout.menuButton.isEnabled = false
        }

        binding.includedLayout.backButton.bindClick { onBackPressed() }
        binding.includedLayout.menuButton.bindClick { toggleMenu() }
        // Each product type has its own section: fifthLayout for M5, secondLayout for old trolley,
        // fourthLayout for M3 and thirdLayout for laser.
        binding.fifthLayout.visibility = if (isM5Device) View.VISIBLE else View.GONE
        binding.secondLayout.visibility = if (isOldTrolley) View.VISIBLE else View.GONE
        binding.fourthLayout.visibility = if (isM3Device) View.VISIBLE else View.GONE
        binding.thirdLayout.visibility = if (isLaserDevice) View.VISIBLE else View.GONE
        // Only the first matching flag wins, in the order M3, M5, old trolley, laser. For example,
        // a product flagged both M5 and old trolley gets only the twentiethText pairing button. If
        // no flag is set, no pairing button is bound.
        if (isM3Device) bindPairM3() else if (isM5Device) bindPairM5Button() else if (isOldTrolley) bindPairButtonConnect() else if(isLaserDevice) bindPairLaser()

        observe(viewModel.deviceRemoved, ::onDeviceRemovedFromServer)
    }

    /**
     * Forwards the pairing-source flag from the intent that opened this screen (false when
     * absent), and marks the launch as coming from this screen.
     */
    private fun openPairDevice() {
        val intent = Intent(this, PairDeviceActivity::class.java)
        intent.putExtra(fromMyDeviceKey, true)
        intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
        startActivity(intent)
    }


    /**
     * Unlike openPairDevice, this calls prepareSetup first and marks the launch with
     * fromAddDeviceKey instead of fromMyDeviceKey.
     */
    override fun navigateToDeviceScreen() {
        viewModel.prepareSetup()
        val intent = Intent(this, PairDeviceActivity::class.java)
        intent.putExtra(fromAddDeviceKey, true)
        intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
        startActivity(intent)
    }

    /**
     * Also reached from the old trolley notification button when permission is already held, so
     * both paths lead to DeviceUpdateActivity with the pairing-source flag.
     */
    override fun onNotificationsSkipped() {
        val intent = Intent(this, DeviceUpdateActivity::class.java)
        intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
        startActivity(intent)
    }

    override fun onBluetoothStateChanged(isOn: Boolean) {
        super.onBluetoothStateChanged(isOn)
        // This reads the product directly instead of the cached flag. Bluetooth turning off counts
        // as a disconnect only for an old trolley, and only when the view model allows it. It then
        // reuses the normal disconnect UI path with the product's address.
        if (!isOn && viewModel.getSelectedProduct()?.isOldTrolley == true && viewModel.shouldDisconnectOnBluetoothOff()) {
            onDeviceDisconnected(viewModel.getSelectedProduct()?.macAddress)
        }
    }

    override fun onDeviceConnected(address: String?) {
        super.onDeviceConnected(address)
        // Only the old trolley section reacts here; the other types update through
        // productStateFlow. sixthText's clickability follows viewModel.isConnected() at this
        // moment rather than being set to true.
        if (isOldTrolley) binding.nineteenthText.text = getResources().getString(R.string.disconnect_string)
        if (isOldTrolley) binding.sixthText.setBackgroundResource(R.drawable.button_save_filled)
        if (isOldTrolley) binding.sixthText.isClickable = viewModel.isConnected()
        if (isOldTrolley) updateConnectionStatusText(1)
    }

    override fun onDeviceConnecting(address: String?) {
        // Like onBluetoothStateChanged, this checks the product itself, and it only shows the
        // connecting status.
        if(viewModel.getSelectedProduct()?.isOldTrolley == true) updateConnectionStatusText(0)
    }

    override fun onDeviceDisconnected(address: String?) {
        super.onDeviceDisconnected(address)
        // This mirrors onDeviceConnected: the button reads "connect", sixthText takes the disabled
        // background, and the status becomes code 2.
        if(isOldTrolley) binding.nineteenthText.text = getResources().getString(R.string.connect_string)
        if(isOldTrolley) binding.sixthText.setBackgroundResource(R.drawable.button_save_filled_disabled)
        if (isOldTrolley) binding.sixthText.isClickable = viewModel.isConnected()
        if (isOldTrolley) updateConnectionStatusText(2)
    }

    /**
     * fifthText toggles the M3 connection. When the scan result is CONNECTED it forgets, deselects
     * and disconnects, then rebuilds the section and shows the support dialog. Otherwise it
     * deselects, disconnects and opens the pairing flow.
     */
    private fun bindPairM3() {
        binding.fifthText.bindClick {
            if (viewModel.getScanResultFor(viewModel.getSelectedProduct())?.state == BluetoothState.CONNECTED) {
                val macAddress = viewModel.getSelectedProduct()?.macAddress
                // The device is looked up before forgetDevice so its name is still available for
                // the support dialog. A missing address becomes an empty string, which
                // getRemoteDevice rejects as invalid, so the catch leaves the device null.
                val device = try { BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(macAddress ?: "") } catch (e: Exception) { null }
                viewModel.forgetDevice()
                viewModel.clearSelection()
                viewModel.disconnect()
                binding.fifthText.text = resources.getString(R.string.connect_string)
                // Rebuilds the M3 section from whatever getSelectedProduct returns after
                // clearSelection.
                bindM3Device()
                showSupportDialog(device?.name)
                // The status is read back from the view model after disconnect instead of being
                // forced to "not connected". For example, if disconnect has not finished and
                // isConnected() is still true, code 1 is shown.
                if (viewModel.isConnected()) {
                    updateConnectionStatusText(1)
                } else if (viewModel.isConnecting()) {
                    updateConnectionStatusText(0)
                } else {
                    updateConnectionStatusText(2)
                }

            } else {
                viewModel.clearSelection()
                viewModel.disconnect()
                openPairDevice()
            }
        }
    }

    /**
     * This is the same toggle as the M3 one, on fourthText, with the branches written in the
     * opposite order. In the pairing branch, bindLaserDevice runs right after startActivity
     * returns, because launching the pairing screen does not block.
     */
    private fun bindPairLaser() {
        binding.fourthText.bindClick {
            if (viewModel.getScanResultFor(viewModel.getSelectedProduct())?.state != BluetoothState.CONNECTED) {
                viewModel.clearSelection()
                viewModel.disconnect()
                openPairDevice()
                bindLaserDevice()
            } else {
                val macAddress = viewModel.getSelectedProduct()?.macAddress
                val device = try { BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(macAddress ?: "") } catch (e: Exception) { null }
                viewModel.forgetDevice()
                viewModel.clearSelection()
                viewModel.disconnect()
                binding.fourthText.text = resources.getString(R.string.connect_string)
                bindLaserDevice()
                showSupportDialog(device?.name)
                if (viewModel.isConnected()) {
                    updateConnectionStatusText(1)
                } else if (viewModel.isConnecting()) {
                    updateConnectionStatusText(0)
                } else {
                    updateConnectionStatusText(2)
                }
            }
        }
    }

    /**
     * This is the M5 toggle on twentiethText. It never rebuilds the section itself;
     * bindOldTrolleyViews does that on the next resume.
     */
    private fun bindPairM5Button() {
        binding.twentiethText.bindClick {
            if (viewModel.getScanResultFor(viewModel.getSelectedProduct())?.state != BluetoothState.CONNECTED) {
                viewModel.clearSelection()
                viewModel.disconnect()
                openPairDevice()
            } else {
                val macAddress = viewModel.getSelectedProduct()?.macAddress
                var device: BluetoothDevice? = null
                try {
                    device = BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(macAddress ?: "")
                } catch (e: Exception) {
                    // Invalid address: go on without a device name
                }
                // This is the same order as the other toggles: forget, then deselect, then
                // disconnect, and only then relabel and show the dialog.
                viewModel.forgetDevice()
                viewModel.clearSelection()
                viewModel.disconnect()
                binding.twentiethText.text = resources.getString(R.string.connect_string)
                showSupportDialog(device?.name)
                if (viewModel.isConnected()) {
                    updateConnectionStatusText(1)
                } else if (viewModel.isConnecting()) {
                    updateConnectionStatusText(0)
                } else {
                    updateConnectionStatusText(2)
                }
            }
        }
    }

    /**
     * bindDeviceActions calls this for M5 products, so that branch binds no extra actions.
     */
    private fun bindNothing() {

    }

    /**
     * This runs when the activity already exists and receives a new intent. Only a true reload
     * extra re-reads the product flags and rebinds; any other intent leaves the screen as it was.
     * The menu-hiding step from initViews is not repeated here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent.getBooleanExtra(EXTRA_RELOAD_SELECTED_PRODUCT, false)) {
            isM3Device = viewModel.getSelectedProduct()?.isM3Device == true
            isM5Device = viewModel.getSelectedProduct()?.isM5Device == true
            isLaserDevice = viewModel.getSelectedProduct()?.isLaserDevice == true
            isOldTrolley = viewModel.getSelectedProduct()?.isOldTrolley == true

            setTitleText(R.string.title_mydevice)

            binding.includedLayout.backButton.bindClick { onBackPressed() }
            binding.includedLayout.menuButton.bindClick { toggleMenu() }
            binding.fifthLayout.visibility = if (isM5Device) View.VISIBLE else View.GONE
            binding.secondLayout.visibility = if (isOldTrolley) View.VISIBLE else View.GONE
            binding.fourthLayout.visibility = if (isM3Device) View.VISIBLE else View.GONE
            binding.thirdLayout.visibility = if (isLaserDevice) View.VISIBLE else View.GONE

            // The same chain as initViews, so the later old trolley branch is never reached.
            if (isM3Device) bindPairM3() else if (isM5Device) bindPairM5Button() else if(isOldTrolley) bindPairButtonConnect() else if (isLaserDevice) bindPairLaser() else if (isOldTrolley) bindPairButtonConnect()
            // Calls onResume directly so the section matching the new flags is filled and the
            // broadcast registered, just as on a normal resume.
            onResume()
        } else {
            return
        }
    }

    /**
     * M5 and old trolley share bindOldTrolleyViews, which picks its views by isOldTrolley. If no
     * flag is set, nothing is bound.
     */
    override fun onResume() {
        super.onResume()
        if (isM3Device) bindM3Device()
        else if (isM5Device || isOldTrolley) bindOldTrolleyViews()
        else if (isLaserDevice) bindLaserDevice()
        else Unit
    }

    /**
     * This balances the stateBroadcast.register call that each section binder makes when the
     * screen resumes.
     */
    override fun onPause() {
        super.onPause()
        // Unregister from local bluetooth events
        viewModel.stateBroadcast.unregister(this)
    }

    /**
     * Binds the laser device section
     */
    private fun bindLaserDevice() {
        // Fills the laser section: name, address, image, manual link, remove button and permission
        // button. It then subscribes to removal and Bluetooth-state updates and pulls the current
        // state once.
        binding.twentySeventhText.text = viewModel.getSelectedProduct()?.nameToDisplay ?: ""
        viewModel.getSelectedProduct()?.productSerialNumber?.sanitizeSerialNumber()
        // The address row is shown only for a non-blank address. A null or blank address clears
        // the text and removes the row from layout.
        if (!viewModel.getSelectedProduct()?.macAddress.isNullOrBlank()) {
            binding.thirtyFirstText.visibility = View.VISIBLE
            binding.thirtyFirstText.text = viewModel.getSelectedProduct()?.macAddress.toString()
        } else {
            binding.thirtyFirstText.text = ""
            binding.thirtyFirstText.visibility = View.GONE
        }
        // Only the first image URL is used; a missing or blank URL skips loading. A load failure
        // is only printed, and the view keeps its previous content.
        val imageUrl = viewModel.getSelectedProduct()?.imageUrl?.firstOrNull()
        if (!imageUrl.isNullOrBlank()) {
            Picasso.get().load(imageUrl).into(binding.secondImage, object : Callback {
                override fun onSuccess() {}

                override fun onError(e: Exception?) {
                    e?.printStackTrace()
                }
            })
        }
        binding.seventeenthText.bindClick {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(resources.getString(R.string.url_laser_user_manual))
                )
            )
        }

        // After the user confirms, removeLaserDeviceConfirmed decides between a server removal and
        // a local deselect.
        binding.eighthText.bindClick {
            showChoiceDialog(
                messageId = R.string.msg_disconnect_new_device_alert,
                positive = R.string.action_ok,
                negative = R.string.action_cancel,
                showNoShowAgain = viewModel.getSelectedProduct()?.isM5Device == true
            ) { removeLaserDeviceConfirmed() }
        }

        binding.thirdText.bindClick {
            // Check Bluetooth availability
            requestBluetoothPermissions()
        }
        observe(viewModel.deviceRemoved, ::onDeviceRemovedFromServer)
        observe(viewModel.productStateFlow, ::onProductBluetoothStateUpdated)
        bindDeviceActions()

        // Listen for bluetooth updates
        viewModel.stateBroadcast.register(this)

        // Update button state
        viewModel.getSelectedProduct()?.let {
            // This pulls the current scan result at once so the button label and status are right
            // before productStateFlow emits anything.
            val product = viewModel.getScanResultFor(it)
            onProductBluetoothStateUpdated(product)
        }
    }

    /**
     * When a removal dialog applies, a progress dialog is shown and removeDevice runs with
     * confirmRemoval as its callback. onDeviceRemovedFromServer, observed on deviceRemoved, is
     * where this screen dismisses the alert and goes back. Otherwise the product is only
     * deselected, and the screen closes only if canGoBack() allows it.
     */
    private fun removeLaserDeviceConfirmed() {
        if (viewModel.hasRemovalDialog()) {
            showProgressDialog()
            viewModel.removeDevice { viewModel.confirmRemoval() }
        } else {
            viewModel.clearSelection()
            if (viewModel.canGoBack()) onBackPressed()
        }
    }

    private fun onProductBluetoothStateUpdated(productBTState: ProductBluetoothState?) {
        // A null emission is ignored. Otherwise an update applies only when both its serial number
        // and its id_product equal the selected product's. An emission for any other product
        // returns early and leaves the labels unchanged.
        productBTState ?: return
        if (productBTState.product.productSerialNumber != viewModel.getSelectedProduct()?.productSerialNumber) return
        if (productBTState.product.id_product != viewModel.getSelectedProduct()?.id_product) return
        // Each type has its own toggle label: fifthText for M3, nineteenthText for old trolley,
        // twentiethText for M5 and fourthText for laser. CONNECTED shows "disconnect"; every other
        // state shows "connect".
        if (isM3Device) {
            if (productBTState.state == BluetoothState.CONNECTED) {
                binding.fifthText.text = resources.getString(R.string.disconnect_string)
            } else {
                binding.fifthText.text = resources.getString(R.string.connect_string)
            }
        } else if (isM5Device || isOldTrolley){
            (if (isOldTrolley) binding.nineteenthText else binding.twentiethText).apply {
                if (productBTState.state == BluetoothState.CONNECTED) {
                    text = resources.getString(R.string.disconnect_string)
                } else {
                    text = resources.getString(R.string.connect_string)
                }
            }
        } else if (isLaserDevice) {
            if (productBTState.state == BluetoothState.CONNECTED) {
                binding.fourthText.text = resources.getString(R.string.disconnect_string)
            } else {
                binding.fourthText.text = resources.getString(R.string.connect_string)
            }
        }
        // Maps the state to a status code: CONNECTED is 1, CONNECTING is 0, and every other state
        // is 2.
        when (productBTState.state) {
            BluetoothState.CONNECTED -> updateConnectionStatusText(1)
            BluetoothState.CONNECTING -> updateConnectionStatusText(0)
            else -> updateConnectionStatusText(2)
        }
    }

    /**
     * Underlines the first occurrence of serial in the view's current text, ignoring case. The
     * span is set on the original text, so the displayed casing is kept. If the serial is not
     * found, the text is left unchanged.
     */
    private fun highlightSerialNumber(textView: AppCompatTextView, serial: String) {
        val color  = UnderlineSpan()

        val fullText = textView.text.toString()
        // For example, text "SN: ab12" and serial "AB12" both lowercase to a match at index 4, so
        // characters 4 to 8 are underlined.
        val startIndex = fullText.lowercase(Locale.ROOT).indexOf(serial.lowercase(Locale.ROOT))

        if (startIndex < 0) return

        val spannable = SpannableString(textView.text.toString())

        spannable.setSpan(
            color,
            startIndex,
            startIndex + serial.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = spannable
    }

    /**
     * Fills the M3 section, wires its update, manual, settings and remove buttons, and subscribes
     * to removal, Bluetooth-state and firmware updates.
     */
    private fun bindM3Device() {
        binding.twentyEighthText.text = viewModel.getSelectedProduct()?.nameToDisplay ?: ""
        val sn = viewModel.getSelectedProduct()?.productSerialNumber?.sanitizeSerialNumber() ?: ""
        // The serial row is shown only when the product has a non-blank MAC address, not based on
        // the serial itself. When shown, the sanitized serial is underlined and opens
        // DeviceSerialNumberActivity.
        if (!viewModel.getSelectedProduct()?.macAddress.isNullOrBlank()) {
            binding.thirtySecondText.visibility = View.VISIBLE
            binding.thirtySecondText.text = "SN: " + sn
            highlightSerialNumber(binding.thirtySecondText, sn)
            binding.thirtySecondText.bindClick {
                val intent = Intent(this, DeviceSerialNumberActivity::class.java)
                intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
                startActivity(intent)
            }
        } else {
            binding.thirtySecondText.text = ""
            binding.thirtySecondText.visibility = View.GONE
        }
        val imageUrl = viewModel.getSelectedProduct()?.imageUrl?.firstOrNull()
        if (!imageUrl.isNullOrBlank()) {
            Picasso.get().load(imageUrl).into(binding.thirdImage, object : Callback {
                override fun onSuccess() {}

                override fun onError(e: Exception?) {
                    e?.printStackTrace()
                }
            })
        }
        binding.fifteenthText.bindClick {
            val intent = Intent(this, UpdateCourseActivity::class.java)
            intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
            startActivity(intent)
        }

        // The dialog opens in its loading state before checkForUpdate runs. Results arrive through
        // resultLiveData in onFWEvent, which is observed further down in this method.
        binding.sixteenthText.bindClick {
            checkForUpdateFlow()
            viewModel.checkForUpdate()
        }
        binding.eighteenthText.bindClick {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(resources.getString(R.string.url_m3_user_manual))
                )
            )
        }

        binding.ninthText.bindClick {
            showChoiceDialog(
                messageId = R.string.msg_disconnect_new_device_alert,
                positive = R.string.action_ok,
                negative = R.string.action_cancel,
                showNoShowAgain = viewModel.getSelectedProduct()?.isM5Device == true
            ) { removeM3DeviceConfirmed() }
        }
        // Settings open directly only when the scan result is CONNECTED. Otherwise a confirmation
        // is shown, and its callback opens the same screen with the M3 flag set.
        binding.thirteenthText.bindClick {
            if (viewModel.getScanResultFor(viewModel.getSelectedProduct())?.state == BluetoothState.CONNECTED) {
                val intent = Intent(this, DeviceSettingsActivity::class.java)
                intent.putExtra(isM3DeviceKey, true)
                intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
                startActivity(intent)
            } else {
                showConfirmWithDismiss(R.string.msg_open_settings_disconnected, R.string.device_settings, ::openSettingsScreenOnDisconnectedDeviceM3)
            }
        }

        observe(viewModel.deviceRemoved, ::onDeviceRemovedFromServer)
        observe(viewModel.productStateFlow, ::onProductBluetoothStateUpdated)
        // Only the M3 section subscribes to firmware events, so the update dialog is driven only
        // here.
        observe(viewModel.resultLiveData, ::onFWEvent)
        bindDeviceActions()

        // Listen for bluetooth updates
        viewModel.stateBroadcast.register(this)

        // Update button state
        viewModel.getSelectedProduct()?.let {
            val product = viewModel.getScanResultFor(it)
            onProductBluetoothStateUpdated(product)
        }
    }

    /**
     * This follows the same removal rule as removeLaserDeviceConfirmed.
     */
    private fun removeM3DeviceConfirmed() {
        if (viewModel.hasRemovalDialog()) {
            showProgressDialog()
            viewModel.removeDevice { viewModel.confirmRemoval() }
        } else {
            viewModel.clearSelection()
            if (viewModel.canGoBack()) onBackPressed()
        }
    }

    /**
     * Shared by M5 and old trolley. Each (if isOldTrolley X else Y) picks the old trolley view X
     * or the M5 view Y, so one routine fills whichever section is visible.
     */
    private fun bindOldTrolleyViews() {
        (if (isOldTrolley) binding.twentySixthText else binding.twentyNinthText).text = viewModel.getSelectedProduct()?.nameToDisplay ?: ""
        (if (isOldTrolley) binding.thirtiethText else binding.thirtyThirdText).visibility = if (isOldTrolley) View.GONE else View.VISIBLE
        // The serial is the text before the first "-". For example, "AB12-XY" gives "AB12", a
        // serial without a dash is used whole, and a null serial gives "". The old trolley serial
        // view was just hidden, so this text shows only for M5.
        val sn = viewModel.getSelectedProduct()?.productSerialNumber?.split("-")?.firstOrNull() ?: ""
        (if (isOldTrolley) binding.thirtiethText else binding.thirtyThirdText).text = "SN: " + sn
        val imageUrl = viewModel.getSelectedProduct()?.imageUrl?.firstOrNull()
        if (!imageUrl.isNullOrBlank()) {
            // The image goes to firstImage for old trolley and to fourthImage for M5. Failures are
            // only printed.
            Picasso.get().load(imageUrl).into((if (isOldTrolley) binding.firstImage else binding.fourthImage), object : Callback {
                override fun onSuccess() {}

                override fun onError(e: Exception?) {
                    e?.printStackTrace()
                }
            })
        }

        // The old trolley primary button enables notifications. It needs a connection, and it asks
        // for permission only when hasNotificationPermission() is false.
        if (isOldTrolley) {
            // Inside this branch isOldTrolley is true, so the manual label and click below both
            // target tenthText.
            binding.sixthText.text = getString(R.string.enable_notification)
            (if (isOldTrolley) binding.tenthText else binding.eleventhText).text = getString(R.string.view_user_manual)
            // When permission is already held, onNotificationsSkipped moves straight on to
            // DeviceUpdateActivity.
            binding.sixthText.bindClick {
                if (viewModel.isConnected()) {
                    if (!viewModel.hasNotificationPermission()) requestNotificationPermission()
                    else onNotificationsSkipped()
                } else {
                    showErrorResource(R.string.msg_need_to_connect_to_device)
                }
            }
            (if (isOldTrolley) binding.tenthText else binding.eleventhText).bindClick {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.url_m3_user_manual))))
            }
            // The old trolley settings button checks viewModel.isConnected(), while the M5 one
            // below checks the product's scan result.
            binding.twelfthText.bindClick {
                if (viewModel.isConnected()) {
                    val intent = Intent(this, DeviceSettingsActivity::class.java)
                    intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
                    startActivity(intent)
                } else {
                    // When disconnected, the user confirms first, and then settings open without
                    // the M3 flag.
                    showConfirmWithDismiss(R.string.msg_open_settings_disconnected, R.string.device_settings, ::openSettingsScreenOnDisconnectedDevice)
                }
            }
        } else {
            // On M5, seventhText becomes the manual link and eleventhText becomes the disconnect
            // button, which goes through a confirmation dialog.
            binding.seventhText.setBackgroundResource(R.drawable.button_save_filled)
            binding.seventhText.text = getString(R.string.view_user_manual)
            binding.seventhText.bindClick {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.url_m3_user_manual))))
            }
            (if (isOldTrolley) binding.tenthText else binding.eleventhText).text = getString(R.string.disconnect_device)
            (if (isOldTrolley) binding.tenthText else binding.eleventhText).bindClick {
                showChoiceDialog(
                    messageId = R.string.msg_disconnect_new_device_alert,
                    positive = R.string.action_ok,
                    negative = R.string.action_cancel,
                    showNoShowAgain = viewModel.getSelectedProduct()?.isM5Device == true
                ) { removeOldTrolleyConfirmed() }
            }
            binding.fourteenthText.bindClick {
                if (viewModel.getScanResultFor(viewModel.getSelectedProduct())?.state == BluetoothState.CONNECTED) {
                    val intent = Intent(this, DeviceSettingsActivity::class.java)
                    intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
                    startActivity(intent)
                } else {
                    showConfirmWithDismiss(R.string.msg_open_settings_disconnected, R.string.device_settings, ::openSettingsScreenOnDisconnectedDevice)
                }
            }
            // Only the M5 path subscribes to productStateFlow here. The old trolley path gets its
            // label and status from the onDevice* callbacks and from the refresh at the end of
            // this method.
            observe(viewModel.deviceRemoved, ::onDeviceRemovedFromServer)
            observe(viewModel.productStateFlow, ::onProductBluetoothStateUpdated)
        }
        // For an old trolley this binds the removal actions; for M5 it binds nothing.
        bindDeviceActions()

        // Inside this block isOldTrolley is false, so only the M5 subtitleText becomes a Bluetooth
        // permission button.
        if (!isOldTrolley) {
            (if (isOldTrolley) binding.titleText else binding.subtitleText).bindClick {
                requestBluetoothPermissions()
            }
        }

        // Listen for bluetooth updates
        viewModel.stateBroadcast.register(this)

        // The old trolley state is read from the view model's connection flags, not from a scan
        // result.
        if (isOldTrolley) {
            if(viewModel.isConnected()) {
                binding.nineteenthText.text = resources.getString(R.string.disconnect_string)
            } else {
                binding.nineteenthText.text = resources.getString(R.string.connect_string)
            }

            // sixthText, the notification button, looks enabled and accepts clicks only while
            // connected.
            binding.sixthText.setBackgroundResource(if (!viewModel.isConnected()) R.drawable.button_save_filled_disabled else R.drawable.button_save_filled)
            binding.sixthText.isClickable = viewModel.isConnected()

            if (viewModel.isConnected()) {
                updateConnectionStatusText(1)
            } else if (viewModel.isConnecting()) {
                updateConnectionStatusText(0)
            } else {
                updateConnectionStatusText(2)
            }
        } else {
            // Update button state
            viewModel.getSelectedProduct()?.let {
                val product = viewModel.getScanResultFor(it)
                onProductBluetoothStateUpdated(product)
            }
        }
    }

    /** Opens the update dialog in its loading state while the server is asked for the firmware. */
    private fun checkForUpdateFlow() {
        // The loading state is set right after the dialog is shown, so it appears before
        // checkForUpdate runs in the caller.
        showUpdateInfoDialog()
        updateFWdialog(BaseDialogActivity.UpdateStatus.LOADING_DATA)
    }

    /**
     * For M3 this only relabels ninthText, the button bindM3Device wires to the removal dialog. M5
     * gets nothing, and laser products match no branch.
     */
    private fun bindDeviceActions() {
        if (isM3Device) {
            bindM5Labels()
        } else if (isM5Device) {
            bindNothing()
        } else if (isOldTrolley) {
            bindOldTrolleyActions()
        }
    }

    /**
     * This follows the same removal rule as the other remove*Confirmed methods, but runs the old
     * trolley removal dialog's callback.
     */
    private fun removeOldTrolleyConfirmed() {
        if (viewModel.hasRemovalDialog()) {
            showProgressDialog()
            viewModel.removeDevice { viewModel.confirmRemoval() }
        } else {
            viewModel.clearSelection()
            if (viewModel.canGoBack()) onBackPressed()
        }
    }

    private fun bindOldTrolleyActions() {
        // The layout depends on devices.size. With exactly one device, firstLayout and the forget
        // button are shown. With more than one, the second check re-shows firstLayout while the
        // forget button stays hidden. With zero, both stay hidden. For example, a size of 3 first
        // hides firstLayout, and then the block at the end shows it again.
        if (viewModel.devices.size == 1) {
            binding.firstLayout.visibility = View.VISIBLE
        } else {
            binding.firstLayout.visibility = View.GONE
        }
        binding.titleText.text = getString(R.string.disconnect_device)
        // titleText always becomes the disconnect button, which asks for confirmation before
        // removeConnectDeviceConfirmed runs.
        binding.titleText.bindClick { onRemoveDeviceClickedM5() }
        if (viewModel.devices.size == 1) {
            binding.twentyFirstText.text = getString(R.string.msg_forget_device)
            binding.twentyFirstText.visibility = View.VISIBLE
            binding.twentyFirstText.isClickable = true
            binding.twentyFirstText.isFocusable = true
            // The forget button only requests Bluetooth permissions; what happens next is up to
            // PermissionActivity.
            binding.twentyFirstText.bindClick { onRemoveDeviceClickedM3() }
        } else {
            binding.twentyFirstText.visibility = View.INVISIBLE
            binding.twentyFirstText.isClickable = false
            binding.twentyFirstText.isFocusable = false
        }

        // This re-applies the same title text and click as above, so nothing about titleText
        // changes for multiple devices; only firstLayout becomes visible again.
        if (viewModel.devices.size > 1) {
            binding.firstLayout.visibility = View.VISIBLE
            binding.titleText.text = getString(R.string.disconnect_device)
            binding.titleText.bindClick { onRemoveDeviceClickedM5() }
        }
    }

    /**
     * Its only caller is the M3 branch of bindDeviceActions.
     */
    private fun bindM5Labels() {
        binding.ninthText.text = getString(R.string.disconnect_device)
    }

    private fun onRemoveDeviceClickedM3() {
        requestBluetoothPermissions()
    }

    /**
     * Bound to titleText by bindOldTrolleyActions. Confirming the dialog runs
     * removeConnectDeviceConfirmed.
     */
    private fun onRemoveDeviceClickedM5() {
        showChoiceDialog(
            messageId = R.string.msg_disconnect_new_device_alert,
            positive = R.string.action_ok,
            negative = R.string.action_cancel,
            showNoShowAgain = viewModel.getSelectedProduct()?.isM5Device == true
        ) { removeConnectDeviceConfirmed() }
    }

    /**
     * Without a removal dialog, the pairing is reset and the old trolley disconnected locally.
     * canGoBack is read first, so the decision uses the state from before resetState, clearPairing
     * and disconnectOldTrolley run.
     */
    private fun removeConnectDeviceConfirmed() {
        if (viewModel.hasRemovalDialog()) {
            showProgressDialog()
            viewModel.removeDevice { viewModel.confirmRemoval() }
        } else {
            val shouldGoBack = viewModel.canGoBack()
            viewModel.resetState()
            viewModel.clearPairing()
            viewModel.disconnectOldTrolley()
            if (shouldGoBack) onBackPressed()
        }
    }

    private fun bindPairButtonConnect() {
        // This is the old trolley's connect/disconnect toggle, bound once from initViews or
        // onNewIntent.
        binding.nineteenthText.bindClick { onPairButtonConnectClicked() }
    }

    private fun onPairButtonConnectClicked() {
        // When not connected, any old trolley link is dropped before the pairing flow starts. When
        // connected, the pairing is cleared and the device disconnected, and the notification
        // button and status are then read back from the view model.
        if (!viewModel.isConnected()) {
            // Go to the pair device flow
            viewModel.disconnectOldTrolley()
            openPairDevice()
        } else {
            viewModel.resetState()
            viewModel.clearPairing()
            viewModel.disconnectOldTrolley()
            binding.nineteenthText.text = getResources().getString(R.string.connect_string)
            // The background and clickability follow isConnected() after disconnectOldTrolley, so
            // they stay enabled only if the view model still reports a connection.
            binding.sixthText.setBackgroundResource(if (viewModel.isConnected()) R.drawable.button_save_filled else R.drawable.button_save_filled_disabled)
            binding.sixthText.isClickable = viewModel.isConnected()
            if (viewModel.isConnected()) {
                updateConnectionStatusText(1)
            } else if (viewModel.isConnecting()) {
                updateConnectionStatusText(0)
            } else {
                updateConnectionStatusText(2)
            }
        }
    }

    /**
     * Runs when the user confirms opening settings while disconnected, from either the old trolley
     * or the M5 settings button.
     */
    private fun openSettingsScreenOnDisconnectedDevice() {
        val intent = Intent(this, DeviceSettingsActivity::class.java)
        intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
        startActivity(intent)
    }

    /**
     * The M3 variant of the callback above; it adds isM3DeviceKey just as the connected M3 path
     * does.
     */
    private fun openSettingsScreenOnDisconnectedDeviceM3() {
        val intent = Intent(this, DeviceSettingsActivity::class.java)
        intent.putExtra(isM3DeviceKey, true)
        intent.putExtra(pairingSource, getIntent()?.getBooleanExtra(pairingSource, false) ?: false)
        startActivity(intent)
    }

    private fun onFWEvent(syncStatus: UpdateFWStatus?) {
        // A null status is ignored. PRELOADING and LOADING both show the loading state, SYNCING
        // shows updating, and NONE dismisses the dialog.
        syncStatus ?: return
        when (syncStatus.state) {
            UpdateState.NONE -> dismissStatusDialog()
            UpdateState.PRELOADING -> updateFWdialog(BaseDialogActivity.UpdateStatus.LOADING_DATA)
            UpdateState.LOADING -> updateFWdialog(BaseDialogActivity.UpdateStatus.LOADING_DATA)
            UpdateState.SYNCING -> updateFWdialog(BaseDialogActivity.UpdateStatus.UPDATING)
            UpdateState.ERROR -> {
                // A typed error's string resource takes priority. Without one, the exception picks
                // the message: no connectivity gives msg_no_network, a ServerException gives its
                // API error's display message, and anything else, including a null exception,
                // gives msg_server_error.
                val err = syncStatus.error
                if (err != null) updateFWdialog(BaseDialogActivity.UpdateStatus.ERROR, err.stringResId)
                else {
                    val e = syncStatus.exception
                    val res = when (e) {
                        is NoConnectivityException -> R.string.msg_no_network
                        is ServerException -> e.apiError.displayMessage
                        else -> R.string.msg_server_error
                    }
                    updateFWdialog(BaseDialogActivity.UpdateStatus.ERROR, res)
                }
            }
            UpdateState.COMPLETED -> updateFWdialog(BaseDialogActivity.UpdateStatus.SUCCESS)
            // The dialog's action downloads the firmware carried in this same status.
            UpdateState.UPDATE_AVAILABLE -> updateFWdialog(BaseDialogActivity.UpdateStatus.UPDATE_AVAILABLE) { viewModel.downloadFirmware(syncStatus.firmware) }
            UpdateState.ALREADY_LATEST -> updateFWdialog(BaseDialogActivity.UpdateStatus.ALREADY_UPDATED)
        }
    }

    /**
     * Codes are 0 for connecting (grey), 1 for connected (green), and any other value for not
     * connected (red); for example, 2 shows red "not connected". The target view depends on the
     * type: twentyFourthText for M3, twentySecondText for old trolley, twentyFifthText for M5 and
     * twentyThirdText for laser. With no flag set, nothing changes.
     */
    private fun updateConnectionStatusText(status: Int) {
        if (isM3Device) {
            when (status) {
                0 -> {
                    binding.twentyFourthText.setText(R.string.status_connecting)
                    binding.twentyFourthText.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
                }
                1 -> {
                    binding.twentyFourthText.setText(R.string.status_connected)
                    binding.twentyFourthText.setTextColor(ContextCompat.getColor(this, R.color.green))
                }
                else -> {
                    binding.twentyFourthText.setText(R.string.status_not_connected)
                    binding.twentyFourthText.setTextColor(ContextCompat.getColor(this, R.color.red))
                }
            }
        } else if (isM5Device || isOldTrolley) {
            val textView = if (isOldTrolley) binding.twentySecondText else binding.twentyFifthText
            when (status) {
                0 -> {
                    textView.setText(R.string.status_connecting)
                    textView.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
                }
                1 -> {
                    textView.setText(R.string.status_connected)
                    textView.setTextColor(ContextCompat.getColor(this, R.color.green))
                }
                else -> {
                    textView.setText(R.string.status_not_connected)
                    textView.setTextColor(ContextCompat.getColor(this, R.color.red))
                }
            }
        } else if (isLaserDevice) {
            when (status) {
                0 -> {
                    binding.twentyThirdText.setText(R.string.status_connecting)
                    binding.twentyThirdText.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
                }
                1 -> {
                    binding.twentyThirdText.setText(R.string.status_connected)
                    binding.twentyThirdText.setTextColor(ContextCompat.getColor(this, R.color.green))
                }
                else -> {
                    binding.twentyThirdText.setText(R.string.status_not_connected)
                    binding.twentyThirdText.setTextColor(ContextCompat.getColor(this, R.color.red))
                }
            }
        }
    }

    companion object {
        /**
         * onNewIntent reads this key; a true value makes the screen re-read the selected product
         * and rebind its sections.
         */
        private val EXTRA_RELOAD_SELECTED_PRODUCT = "RELOAD_SELECTED_PRODUCT"

        /** Put by the pairing screen when it opens this one; the same extra as the reload key. */
        val IS_FROM_PAIR_DEVICE = EXTRA_RELOAD_SELECTED_PRODUCT

        /**
         * Lets other screens set the reload extra without access to the private constant.
         */
        fun getReloadExtraKey(): String = EXTRA_RELOAD_SELECTED_PRODUCT
    }
}
