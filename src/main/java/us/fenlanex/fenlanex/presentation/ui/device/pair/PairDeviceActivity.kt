package us.fenlanex.fenlanex.presentation.ui.device.pair

import actions.PairingActions
import sa.GolfPagerAdapter
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager
import app.ui.base.BaseCourseView
import app.ui.base.PermissionActivity
import connecting.ConnectingFragment
import app.bluetooth.ConnectionError
import app.bluetooth.ScanEvent
import databinding.ActivityPairBinding
import extensions.observe
import models.ProductCreate
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pairing.BluetoothStateIntent
import pairing.PairingViewModel
import pairing.SelectDeviceFragment
import repository.product.Product
import requests.RequestType
import result.ResultFragment
import result.ResultListener
import state.BluetoothState
import pairing2.PairingFinishedPresenter
import pairing2.PairingTutorialFragment
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.bluetooth.PairingCallback
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.course.SelectCourseActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.map.MisaNexActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.teebox.SelectTeeBoxActivity
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException

class PairDeviceActivity : PermissionActivity<ActivityPairBinding>(ActivityPairBinding::inflate),
    PairingFinishedPresenter,
    ResultListener, BaseCourseView, BluetoothStateIntent, PairingActions {
    override val viewModel: PairingViewModel by viewModel()
    protected val bluetoothState: BluetoothState by inject()
    lateinit var adapter: GolfPagerAdapter
    var isCourseSelectionEnabled = false
        private set
    private var isMisaNexFlow: Boolean = false
    var isDeviceSetupOnly: Boolean = false
        private set
    private var isSkipScan = false
    private var courseId: String = ""
    private var teeBoxId: String = ""
    private var pendingDialogAction: (() -> Unit)? = null
    private var passcode: String = ""


    private fun onDataLoaded(dataExtra: ArrayList<*>?) {
        dataExtra?.let {
            if (adapter.hasCurrentFragment() &&
                adapter.getCurrentFragment() is SelectDeviceFragment
            ) {
                (adapter.getCurrentFragment() as SelectDeviceFragment).setDevices(
                    it,
                    viewModel.getSelectedProduct()
                )
            } else if (adapter.hasCurrentFragment()) {
                adapter.getCurrentFragment() is SelectDeviceFragment
            }
        }
    }

    private fun requestLocationPermissions() {
        requestPermissionsIfNeeded(
            locationRequestCode,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    private fun onProductListNetworkError(exception: BaseException?) {
        exception?.let {
            // Product-list failures only raise a dialog while on device selection (or before any
            // fragment exists). Dismissing it goes back. Other request failures go to handleError.
            if (RequestType.ProductList == it.requestType) {
                if (!adapter.hasCurrentFragment() ||
                    adapter.getCurrentFragment() is SelectDeviceFragment
                ) {
                    when (it) {
                        is NoConnectivityException -> {
                            showDialogWithDismiss(R.string.toast_no_internet_please_try_again, ::onBackClick)
                        }
                        is ServerException -> {
                            showDialogWithDismiss(it.errorResponse.displayMessage, ::onBackClick)
                        }
                        else -> {
                            showDialogWithDismiss(R.string.message_product_not_found_please_try_again, ::onBackClick)
                        }
                    }
                }
            } else
                handleError(it)
        }
    }

    private fun onRetry() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            locationRequestCode
        )
    }

    private fun onScanEvent(event: ScanEvent?) {
        when (event) {
            is ScanEvent.Failed -> event.error?.let { onScanFailed(it) }
            is ScanEvent.Completed -> Unit
            null -> Unit
        }
    }

    private fun getPlayFlag(): Boolean = false

    /**
     * Scanning and any half-open connection are torn down before old-trolley pairing starts, so
     * that a leftover scan cannot report into the new flow. The mode must be set before advancing
     * so the next page is the registration one.
     */
    private fun startRegistration() {
        viewModel.stopScanning()
        viewModel.resetConnection()
        viewModel.startOldTrolleyPairing()
        adapter.setMode(1)
        binding.pager.currentItem = binding.pager.currentItem + 1
    }

    override fun initViews() = Unit

    override fun createPermissionCallbacks() = this


    override fun onLocationPermissionResult(requestCode: Int?) {
        if (requestCode == locationRequestCode) {
            // Above Android P, scanning also needs location services switched on, so the user is
            // sent to settings (request 777) and the flow continues in onActivityResult. The else
            // branch repeats the same continuation for older versions, where the permission alone
            // is enough.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (!bluetoothState.isLocationEnabled()) {
                    // isAlertShowing() prevents stacking a second location dialog when permission
                    // results arrive more than once.
                    if (!isAlertShowing()) {
                        showAlertWithListener(
                            R.string.qr_scan_failed_message_location_is_off_please_turn_on_location_in_settings,
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    @Suppress("DEPRECATION")
                                    startActivityForResult(
                                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        777
                                    )
                                }
                            }
                        )
                    }
                } else {
                    val product = viewModel.getSelectedProduct()
                    // Old trolleys use the registration path (pager mode 1). Every other product
                    // uses the tutorial path (mode 2), whose fragment starts pairing as soon as it
                    // is current.
                    if (product != null && product.isOldTrolley) {

                        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                        // A null adapter means the device has no Bluetooth. Registration is still
                        // attempted rather than asking to enable it.
                        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                            val requestBluetooth =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(requestBluetooth, 888)
                        } else
                            startRegistration()
                    } else {
                        adapter.setMode(2)
                        binding.pager.currentItem = binding.pager.currentItem + 1
                        if (adapter.hasCurrentFragment()) {
                            val currentFragment = adapter.getCurrentFragment()
                            currentFragment?.let {
                                if (it is PairingTutorialFragment)
                                    it.startPairing()
                            }
                        }
                    }
                }
            } else {
                val product = viewModel.getSelectedProduct()
                if (product != null && product.isOldTrolley) {

                    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                        val requestBluetooth =
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivityForResult(requestBluetooth, 888)
                    } else
                        startRegistration()
                } else {
                    adapter.setMode(2)
                    binding.pager.currentItem = binding.pager.currentItem + 1
                    if (adapter.hasCurrentFragment()) {
                        val currentFragment = adapter.getCurrentFragment()
                        currentFragment?.let {
                            if (it is PairingTutorialFragment)
                                it.startPairing()
                        }
                    }
                }

            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int?) {
        when (requestCode) {
            locationRequestCode -> {
                showUpdateErrorDialog(this, R.string.message_location_permission_denied)
            }
            phoneAndSmsRequestCode -> {
                if (!hasPhoneStatePermissions())
                    // Denial turns off only the features whose permission is still missing. A
                    // partial grant keeps the other feature.
                    viewModel.setPhoneStateEnabled(false)
                if (!hasSmsPermissions())
                    viewModel.setSmsEnabled(false)
            }
        }
    }

    override fun onSerialSelected(serial: String) {
    }

    override fun onDeviceListEmpty() {
        // Products are fetched only if no list has ever loaded. An empty but loaded list does not
        // trigger a reload.
        if (viewModel.productList().value == null)
            viewModel.loadProducts()
    }


    override fun onNextClicked() {
        val binding = binding
        val position = binding.pager.currentItem
        // From the course page, the device list is refilled from the cached product list, and that
        // move is the only action taken.
        if (position == 0 && isCourseSelectionEnabled) {
            binding.pager.currentItem = 1
            if (adapter.hasCurrentFragment() &&
                adapter.getCurrentFragment() is SelectDeviceFragment &&
                viewModel.productList().value != null
            ) {
                (adapter.getCurrentFragment() as SelectDeviceFragment).setDevices(
                    viewModel.productList().value as ArrayList<*>,
                    viewModel.getSelectedProduct()
                )
                return
            }
        }
        // Only the last page leaves the activity. Pairing started from play golf returns to the
        // existing MisaNexActivity (CLEAR_TOP). Otherwise the flow goes to tee box selection when
        // a course id was passed in, or else to course selection.
        if (binding.pager.currentItem ==
            (binding.pager.adapter?.count ?: 0) - 1
        ) {
            val data = intent
            if (data?.getBooleanExtra(PAIRING_SOURCE, false) == true) {
                if (!isFinishing) {
                    val homeIntent = Intent(this, MisaNexActivity::class.java)
                    homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(homeIntent)
                    finish()
                }
            } else {
                if (isCourseSelectionEnabled) {
                    if (courseId.isNotBlank()) {
                        val teeBoxIntent = Intent(this, SelectTeeBoxActivity::class.java)
                        teeBoxIntent.putExtra(COURSE_ID, courseId)
                        // The tee box id is carried under the COURSE_NAME key, matching how
                        // onCreate reads it.
                        teeBoxIntent.putExtra(COURSE_NAME, teeBoxId)
                        startActivity(teeBoxIntent)
                        finish()
                        return
                    }
                    startActivity(Intent(this, SelectCourseActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this, SelectCourseActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun onPermissionDeniedRetry(requestCode: Int?) {
        when (requestCode) {
            locationRequestCode -> {
                showRetryErrorDialog(this, R.string.message_need_location_permission, ::onRetry)
            }
            phoneAndSmsRequestCode -> {
                if (!hasPhoneStatePermissions())
                    viewModel.setPhoneStateEnabled(false)
                if (!hasSmsPermissions())
                    viewModel.setSmsEnabled(false)
            }
        }
    }

    // Request codes: 777 location settings, 887 enable Bluetooth, 888 enable Bluetooth for an old trolley
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 777 is the location-settings round trip. Returning from settings only continues if
        // location services are now on; otherwise it falls through to the other request codes and
        // does nothing.
        if (requestCode == 777 && bluetoothState.isLocationServiceEnabled()) {
            val product = viewModel.getSelectedProduct()

            if (product != null && product.isOldTrolley) {

                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                    val requestBluetooth =
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(requestBluetooth, 888)
                } else
                    startRegistration()
            } else {
                adapter.setMode(2)
                binding.pager.currentItem = binding.pager.currentItem + 1
                if (adapter.hasCurrentFragment()) {
                    val currentFragment = adapter.getCurrentFragment()
                    currentFragment?.let {
                        if (it is PairingTutorialFragment)
                            it.startPairing()
                    }
                }
            }
        } else {
            // 887 comes from onFragmentReady and 888 from the old-trolley branch. Each resumes
            // only if Bluetooth really ended up enabled, so declining the system prompt leaves the
            // pager where it was.
            when (requestCode) {
                887 -> {
                    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                        viewModel.resetScan()
                        viewModel.startScan()
                        adapter.setManualSerial(false)
                        binding.pager.currentItem = binding.pager.currentItem + 1
                    }
                }
                888 -> {
                    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                        startRegistration()
                    }
                }
            }
        }
        // super is called after the local handling so that fragments still receive results for
        // their own request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (!isDeviceSetupOnly) {
            // Leaving mid-pairing cancels it. Setup-only runs are left alone so that the existing
            // pairing is not torn down.
            if (!viewModel.isPairingComplete()) {
                viewModel.cancelPairing()
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseId = intent.getStringExtra(COURSE_ID) ?: ""
        teeBoxId = intent.getStringExtra(COURSE_NAME) ?: ""
        isMisaNexFlow = intent?.getBooleanExtra(PAIRING_SOURCE, false) ?: false
        isCourseSelectionEnabled = intent.getBooleanExtra(FROM_PLAY_GOLF, false)
        isDeviceSetupOnly = intent.getBooleanExtra(FROM_MY_DEVICE, false)
        isSkipScan = intent.getBooleanExtra(FROM_ADD_DEVICE, false)
        // The skip-scan flag has to reach the view model before the pager and observers are
        // created.
        viewModel.setSkipScan(isSkipScan)
        adapter = GolfPagerAdapter(
            supportFragmentManager,
            isCourseSelectionEnabled,
            isMisaNexFlow
        )
        binding.pager.adapter = adapter
        binding.pager.offscreenPageLimit = 0
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixel: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Opening the side menu is blocked (touch mode 2) while the connecting page is
                // shown. Leaving that page restores the activity's normal touch mode.
                if (adapter.hasCurrentFragment() &&
                    adapter.getCurrentFragment() is ConnectingFragment
                ) {
                    if (slidingMenu.isMenuShowing())
                        slidingMenu.showContent(false)
                    // 2: menu cannot be opened by touch
                    slidingMenu.touchModeAbove = 2
                } else {
                    slidingMenu.touchModeAbove = menuTouchMode
                }
                // With course selection enabled, page 0 is the course step. Returning to it
                // abandons any pairing in progress.
                if (position == 0 && isCourseSelectionEnabled)
                    viewModel.cancelPairing()
                if (adapter.hasCurrentFragment() &&
                    adapter.getCurrentFragment() is ResultFragment
                ) {
                    // Only the result page resizes for the keyboard. Every other page keeps the
                    // layout fixed and the keyboard hidden.
                    window?.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    )
                } else {
                    window?.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                                or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
        )
        val viewModel = viewModel
        observe(viewModel.productCreated(), ::onProductCreated)
        observe(viewModel.productList(), ::onDataLoaded)
        observe(viewModel.productListError(), ::onProductListNetworkError)
        observe(viewModel.pairingEvent(), ::onPairingEvent)
        observe(viewModel.scanEvent(), ::onScanEvent)
        // Device-setup-only entry reuses the product already selected in the view model and skips
        // the selection page entirely.
        if (isDeviceSetupOnly) {
            onProductSelected(viewModel.getSelectedProduct())
        }
    }

    override fun onProductSelected(productItem: Product?) {
        productItem?.let {
            // A new old trolley cannot be added while another device is paired, unless this is
            // setup of an existing device.
            if (it.isOldTrolley && viewModel.hasPairedDevice() && !isDeviceSetupOnly) {
                showErrorResource(R.string.please_pair_the_device)
                return
            }
            viewModel.selectProduct(it)
            adapter.setPlayFlag(getPlayFlag())
            toggleMenu()
        }
    }

    override fun onDismiss() = closeScreen()


    override fun navigateToDeviceScreen() {
        requestLocationPermissions()
    }


    override fun onFragmentReady(fragment: PairingTutorialFragment) {
        // Without Bluetooth permissions the tutorial page simply waits. Nothing is scanned.
        if (!hasBluetoothPermissions()) {
            return
        }
        val product = viewModel.getSelectedProduct()
        // A connected laser is disconnected and released first, so that it can be discovered by
        // the new scan.
        if (product != null && product.isLaserDevice && viewModel.isLaserConnected()) {
            viewModel.disconnectLaser()
            viewModel.releaseLaser()
        }
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // When Bluetooth is off, the user is asked to enable it (887) and the scan resumes from
        // onActivityResult.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            val requestBluetooth = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(requestBluetooth, 887)
        } else {
            viewModel.resetScan()
            viewModel.startScan()
            adapter.setManualSerial(false)
            binding.pager.currentItem = binding.pager.currentItem + 1
        }
    }

    override fun onEnterSerialManually() {
        adapter.setManualSerial(true)
        binding.pager.currentItem = binding.pager.currentItem + 1
    }

    override fun onBackClick() {
        adapter.setNewPairTutorial(false)
        // The first page, the second page in setup-only mode (where selection was skipped), and
        // the final page all leave the screen. Any other page steps the view model back together
        // with the pager.
        if (binding.pager.currentItem == 0) {
            hideKeyboard()
            onBackPressed()
        } else if (isDeviceSetupOnly && binding.pager.currentItem == 1) {
            hideKeyboard()
            onBackPressed()
        } else if (binding.pager.currentItem == adapter.count - 1) {
            onBackPressed()
        } else {
            // The view model steps back before the page changes, so the fragment that becomes
            // current sees the earlier state.
            viewModel.stepBack()
            binding.pager.currentItem = binding.pager.currentItem - 1
            hideKeyboard()
            if (adapter.hasCurrentFragment() &&
                adapter.getCurrentFragment() is SelectDeviceFragment &&
                viewModel.productList().value != null
            ) {
                (adapter.getCurrentFragment() as SelectDeviceFragment).setDevices(
                    viewModel.productList().value as ArrayList<*>,
                    viewModel.getSelectedProduct()
                )
            }
        }
    }

    override fun onLogout() {
        viewModel.logout()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        // Course, tee box and session are cleared only when this screen was opened from play golf.
        if (isMisaNexFlow) {
            viewModel.clearSelectedCourse()
            viewModel.clearSelectedTeeBox()
            viewModel.clearSession()
        }
    }

    override fun onOpenMyDevice() {
        val intent = Intent(this, MyDeviceActivity::class.java)
        intent.putExtra(MyDeviceActivity.IS_FROM_PAIR_DEVICE, true)
        startActivity(intent)
        finish()
    }

    /**
     * The passcode is kept so that onPasscodeEntered can compare against it. The pager jumps to
     * the passcode page, which is page 2, or page 3 with the extra course page.
     */
    override fun onPairingRequest(passcode: String) {
        this.passcode = passcode
        if (isCourseSelectionEnabled) {
            binding.pager.currentItem = 3
        } else {
            binding.pager.currentItem = 2
        }
    }

    override fun onPairingFailed() {
        // Failure dialogs appear only on the connecting page and never on top of another alert.
        if (!isAlertShowing() &&
            adapter.hasCurrentFragment() &&
            adapter.getCurrentFragment() is ConnectingFragment
        ) {
            showDialogWithDismiss(
                R.string.failed_to_connect_message_move_trolley_next_to_pairing_device_and_mac_and_retry,
                ::onBackClick
            )
        }
    }

    override fun onScanFailed(error: ConnectionError) {
        if (!isAlertShowing() &&
            adapter.hasCurrentFragment() &&
            adapter.getCurrentFragment() is ConnectingFragment
        ) {
            // Connect and Bluetooth-off errors carry their own message. Every other scan error
            // gets the generic move-closer text.
            if (error == ConnectionError.CONNECT_ERROR || error == ConnectionError.BT_DISABLED) {
                showDialogWithDismiss(error.stringResId, ::onBackClick)
            } else
                showDialogWithDismiss(
                    R.string.message_failed_to_connect_to_device_move_trolley_next_to_pairing_device_and_retry,
                    ::onBackClick
                )
        }
    }

    override fun onPairingSuccess() {
        if (!viewModel.isProductRegistered()) {
            if (!isDeviceSetupOnly) {
                showProgressDialog()
                viewModel.registerSelectedProduct()
            } else {
                if (viewModel.isReplacingDevice()) {
                    viewModel.completePairing()

                    // Page 2, or page 3 when course selection adds a leading page, is the
                    // passcode/connecting step. Advancing only from there keeps a late callback
                    // from skipping pages.
                    if (isCourseSelectionEnabled &&
                        binding.pager.currentItem == 3 || !isCourseSelectionEnabled &&
                        binding.pager.currentItem == 2
                    ) {
                        binding.pager.currentItem = binding.pager.currentItem + 1
                    }
                } else {
                    showProgressDialog()
                    viewModel.registerSelectedProduct()
                }

            }
        } else {
            if (isCourseSelectionEnabled && binding.pager.currentItem == 3 ||
                !isCourseSelectionEnabled && binding.pager.currentItem == 2
            ) {
                binding.pager.currentItem = binding.pager.currentItem + 1
                // Already registered means nothing to upload, so pairing finishes with a null
                // serial. finishPairing's first argument is false only in device-setup-only mode.
                viewModel.finishPairing(!isDeviceSetupOnly, null)
            }
        }

    }

    fun onProductCreated(isAdded: ProductCreate?) {
        dismissAlert()
        if (isCourseSelectionEnabled && binding.pager.currentItem == 3 ||
            !isCourseSelectionEnabled && binding.pager.currentItem == 2
        ) {
            binding.pager.currentItem = binding.pager.currentItem + 1
        }
        isAdded?.let {
            viewModel.completePairing()
            // The phone/SMS request is offered only for a newly added non-laser device outside
            // setup-only mode.
            if (!isDeviceSetupOnly && !it.isLaser() && !hasPhoneAndSmsPermissions()) {
                showConfirmWithDismiss(
                    R.string.err_permission_denied_display_label,
                    R.string.message_access_phone_and_sms_not_allowed
                ) {
                    requestPhoneAndSmsPermissions()
                }
            }
        }
    }

    fun onPairingEvent(result: PairingCallback?) {
        when (result) {
            is PairingCallback.DeviceInfo -> {
                // Run if the product request fails
                pendingDialogAction = {
                    if (isCourseSelectionEnabled && binding.pager.currentItem == 3 ||
                        !isCourseSelectionEnabled && binding.pager.currentItem == 2
                    ) {
                        binding.pager.currentItem = binding.pager.currentItem + 1
                    }
                    viewModel.finishPairing(!isDeviceSetupOnly, result.serial)
                }
                // The phone/SMS prompt below is skipped for laser devices, because they do not use
                // those permissions.
                if (!isDeviceSetupOnly) {
                    if (!viewModel.isProductRegistered()) {
                        showProgressDialog()
                        val product = viewModel.getSelectedProduct()

                        if (product != null && product.isLaserDevice) {
                            viewModel.registerLaser(result.address)
                        } else {
                            var productName: String? = null
                            // Name and model are joined as "name_model", and a missing half
                            // becomes empty. For example, name "A" and model null give "A_". If
                            // both are null, the name stays null rather than "_".
                            if (result.name != null || result.model != null) {
                                productName =
                                    """${result.name ?: ""}_${result.model ?: ""}"""
                            }
                            viewModel.registerProduct(
                                result.serial,
                                result.address,
                                productName,
                                result.firmware,
                                if (getPlayFlag()) 1 else 0
                            )
                        }
                    } else {
                        if (isCourseSelectionEnabled && binding.pager.currentItem == 3 ||
                            !isCourseSelectionEnabled && binding.pager.currentItem == 2
                        ) {
                            binding.pager.currentItem = binding.pager.currentItem + 1
                        }
                        viewModel.finishPairing(!isDeviceSetupOnly, result.serial)
                        if (!isDeviceSetupOnly && !hasPhoneAndSmsPermissions()) {
                            val product = viewModel.getSelectedProduct()
                            if (product != null && !product.isLaserDevice) {
                                showConfirmWithDismiss(
                                    R.string.err_permission_denied_display_label,
                                    R.string.message_access_phone_and_sms_not_allowed
                                ) {
                                    requestPhoneAndSmsPermissions()
                                }
                            }
                        }
                    }
                } else {
                    if (!viewModel.isProductRegistered()) {
                        if (viewModel.isReplacingDevice()) {
                            val product = viewModel.getSelectedProduct()
                            // Replacing a device only proceeds when the device that answered has
                            // the selected product's serial. The match ignores case, so "ab12"
                            // matches "AB12". Any other serial shows the not-found dialog and
                            // steps back.
                            if (product != null && product.productSerialNumber != null &&
                                product.productSerialNumber.equals(result.serial, ignoreCase = true)
                            ) {

                                if (isCourseSelectionEnabled && binding.pager.currentItem == 3 ||
                                    !isCourseSelectionEnabled && binding.pager.currentItem == 2
                                ) {
                                    binding.pager.currentItem = binding.pager.currentItem + 1
                                }
                                val productCurrent = viewModel.getSelectedProduct()
                                // A laser is only marked complete. Other devices also push the new
                                // address, name and firmware to the stored product.
                                if (productCurrent != null && productCurrent.isLaserDevice) {
                                    viewModel.completePairing()
                                } else {
                                    var productName: String? = null
                                    if (result.name != null || result.model != null) {
                                        productName =
                                            """${result.name ?: ""}_${result.model ?: ""}"""
                                    }
                                    viewModel.completePairing()
                                    viewModel.updateProduct(
                                        result.serial,
                                        result.address,
                                        productName,
                                        result.firmware
                                    )
                                    if (!hasPhoneAndSmsPermissions()) {
                                        showConfirmWithDismiss(
                                            R.string.err_permission_denied_display_label,
                                            R.string.message_access_phone_and_sms_not_allowed
                                        ) {
                                            requestPhoneAndSmsPermissions()
                                        }
                                    }
                                }
                            } else {
                                showDeviceSerialNotFound(result.serial) {
                                    onBackClick()
                                }
                            }
                        } else {
                            val product = viewModel.getSelectedProduct()
                            if (product != null && product.isLaserDevice) {
                                viewModel.registerLaser(result.address)
                            } else {
                                var productName: String? = null
                                if (result.name != null || result.model != null) {
                                    productName =
                                        """${result.name ?: ""}_${result.model ?: ""}"""
                                }
                                showProgressDialog()
                                viewModel.registerProduct(
                                    result.serial,
                                    result.address,
                                    productName,
                                    result.firmware,
                                    0
                                )
                            }
                        }
                    } else {
                        if (isCourseSelectionEnabled && binding.pager.currentItem == 3 ||
                            !isCourseSelectionEnabled && binding.pager.currentItem == 2
                        ) {
                            binding.pager.currentItem = binding.pager.currentItem + 1
                        }
                        viewModel.finishPairing(!isDeviceSetupOnly, result.serial)
                        if (!isDeviceSetupOnly && !hasPhoneAndSmsPermissions()) {
                            showConfirmWithDismiss(
                                R.string.err_permission_denied_display_label,
                                R.string.message_access_phone_and_sms_not_allowed
                            ) {
                                requestPhoneAndSmsPermissions()
                            }
                        }
                    }

                }
            }

            is PairingCallback.Failure -> {
                dismissAlert()
                onPairingFailed()
            }

            null -> Unit
        }
    }

    override fun onPasscodeEntered(passcode: String) {
        // A mismatch rejects the pairing on the device side as well and then returns to scanning
        // via onBackClick.
        if (passcode == this.passcode) {
            viewModel.confirmPasscode()
        } else {
            viewModel.rejectPasscode()
            showDialogWithDismiss(
                R.string.passcode_entered_is_invalid_please_try_again_moving_to_scan_device,
                ::onBackClick
            )
        }
    }

    override fun handleError(exception: BaseException?) {
        pendingDialogAction?.invoke()
        dismissAlert()
    }

    override fun onSkipClicked() {
        if (courseId.isNotBlank()) {
            val teeBoxIntent = Intent(this, SelectTeeBoxActivity::class.java)
            teeBoxIntent.putExtra(COURSE_ID, courseId)
            teeBoxIntent.putExtra(COURSE_NAME, teeBoxId)
            startActivity(teeBoxIntent)
            finish()
            return
        }
        startActivity(Intent(this, SelectCourseActivity::class.java))
        finish()
    }

    companion object
}
