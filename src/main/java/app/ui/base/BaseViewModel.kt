/*
 * Base class for screen view models: it wires the injected repositories, the course manager and
 * the Bluetooth service, and routes their results into LiveData streams and alert channels that
 * screens observe. The device selection is kept either in this object or in the local repository,
 * depending on localMode, and most selection getters and setters branch on that flag. Login chains
 * three network calls (login, member profile, member products), saving each result before the next
 * call, and on full success starts the course manager and Bluetooth. The product-linking methods
 * follow one pattern: update on the server, refetch products, pick a product and post a
 * ProductConnectedEvent. Any failed call posts its exception to errorEvents and ends its chain.
 */
package app.ui.base

import android.location.Location
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.geo.CourseManager
import viewmodels.LoginViewModel
import app.bluetooth.ConnectionError
import app.bluetooth.ProductBluetoothState
import app.bluetooth.ProductRegistrar
import app.bluetooth.ScanEvent
import ble.ScanFilter
import app.bluetooth.DiscoveredDevice
import app.bluetooth.ScanScope
import app.bluetooth.ServiceCallback
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elritor.viewer.elevation.ElevationDataLoadingListener
import com.elritor.viewer.elevation.ElevationHelper
import debug.log
import us.fenlanex.fenlanex.presentation.models.Login
import events.ProductConnectedEvent
import golfapi.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.product.Product
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import viewmodel.SignUpViewModel
import us.fenlanex.fenlanex.bluetooth.BluetoothService
import us.fenlanex.fenlanex.repository.LocalRepository
import us.fenlanex.fenlanex.repository.FenlanexRepository
import validation.hasSpecialSymbol
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import app.pace.Pace
import app.bluetooth.PairingEvent
import us.fenlanex.fenlanex.presentation.pace.PaceCalculator
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

/**
 * Implements CoroutineScope itself, so the bare launch calls below run in coroutineContext. It
 * also implements KoinComponent, so each by inject() field is resolved on first use.
 */
abstract class BaseViewModel : ViewModel(), CoroutineScope, KoinComponent {

    /**
     * Used for local mode. getLocalDevice returns it whatever the flag says.
     */
    private var selectedDevice: Product? = null

    /**
     * Chooses where the selection is stored. Changing it does not move an existing selection from
     * one store to the other.
     */
    private var localMode: Boolean = false

    fun setLocalMode(enabled: Boolean) { localMode = enabled }
    fun getLocalMode(): Boolean = localMode

    /**
     * Renames the property's JVM getter, which would otherwise have the same signature as
     * getRepository() below.
     */
    @get:JvmName("injectedRepository")
    private val repository: FenlanexRepository by inject()
    protected fun getRepository() = repository

    @get:JvmName("injectedMapService")
    private val mapService: CourseManager by inject()
    protected fun getMapService() = mapService

    fun getCourseManager(): CourseManager = getMapService()

    private val bluetooth: BluetoothService by inject()
    protected fun getBluetoothController() = bluetooth

    /**
     * Receives the ProductConnectedEvent posts from the product-linking methods. The payload type
     * is Any?, so observers must cast it.
     */
    private val noticeEvents = AlertChannel<Any?>()
    fun getNoticeEvents(): AlertChannel<Any?> = noticeEvents

    private val deviceEvents = AlertChannel<Any?>()
    fun getDeviceEvents(): AlertChannel<Any?> = deviceEvents

    private val deviceRepo: LocalRepository by inject()
    protected fun getDeviceRepository(): LocalRepository = deviceRepo

    private val locationService: ProductRegistrar by inject()
    protected fun getProductRegistrar(): ProductRegistrar = locationService

    /**
     * login and signUp replace this with the job they launch, so cancelJobs cancels only the
     * latest of those.
     */
    private var job: Job = Job()
    /**
     * Built once from the first Job. Later reassignments of job do not change it, so every launch
     * stays a child of that first Job.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Changes only what cancelJobs and onCleared check first. coroutineContext keeps its original
     * Job.
     */
    protected fun setJob(newJob: Job) {
        job = newJob
    }

    /** The one error stream: each failed call's exception, null once handled. */
    val errorEvents = MutableLiveData<BaseException?>()

    /**
     * Holds the channel the registrar exposes at construction time. Reading it here resolves
     * locationService as soon as the view model is built.
     */
    private val alerts: AlertChannel<Any?> = locationService.alerts
    fun getAlerts(): AlertChannel<Any?> = alerts

    /** The one login-result stream: a Login once a member or guest session has started. */
    val connectionEvents = MutableLiveData<Login?>()

    /** Cancels the work this view model has launched. */
    open fun cancelJobs() {
        // Launches from createMemberProduct, createMemberProductConnection and addLaserDevice are
        // never stored in job, so this call does not stop them.
        if (!job.isCancelled) job.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        if (!job.isCancelled) {
            job.cancel()
        }
        // Cancels the parent Job from coroutineContext as well. This covers every coroutine
        // launched from this scope, including the ones never stored in job.
        coroutineContext[Job]?.cancel()
    }

    // In local mode the selection is kept in this view model instead of the local repository
    fun getSelectedDevice(): Product? =
        if (localMode) selectedDevice
        else deviceRepo.getSelectedProduct()

    /**
     * Ignores localMode. With the flag off, it returns whatever was last stored here while the
     * flag was on, or null.
     */
    fun getLocalDevice(): Product? = selectedDevice

    fun selectDevice(device: Product?) {
        if (localMode) selectedDevice = device
        else deviceRepo.setSelectedProduct(device)
    }

    /**
     * The repository's selection is cleared in both modes. The in-memory selection is cleared only
     * in local mode.
     */
    fun clearSelectedDevice() {
        if (localMode) selectedDevice = null
        deviceRepo.clearSelectedProduct()
    }

    fun connectDeviceTo(device: Product?) = bluetooth.connect(device)

    fun connectSelectedDevice() = bluetooth.connect(getSelectedDevice())

    fun disconnect() = bluetooth.disconnect(getSelectedDevice())

    /**
     * True when any device found by the scan is connected, not only the selected one.
     */
    fun isDeviceConnected(): Boolean = bluetooth.getFoundDevices().any { it.isConnected }

    fun removeDevice(onRemoved: () -> Unit) = bluetooth.pair(getSelectedDevice(), onRemoved)

    fun hasLaserDevice(): Boolean = repository.getProducts().firstOrNull { it.isLaserDevice } != null

    fun hasTrolley(): Boolean = repository.getProducts().firstOrNull { it.isOldTrolley } != null

    fun getLaserDevice(): Product? = repository.getProducts().firstOrNull { it.isLaserDevice }

    fun getTrolleyDevice(): Product? = repository.getProducts().firstOrNull { it.isOldTrolley }

    /**
     * The selected device's bluetoothName is used when present, with the fixed names as fallbacks
     * when it is null. Any other device is searched under "Fenlanex_". The selection is re-read
     * on every call.
     */
    private fun searchDeviceName(): String =
        when {
            // The M3 check runs first, so a product flagged as both M3 and laser takes this
            // branch. A selected M3 device whose bluetoothName is null is searched as "M3
            // Trolley". With no selection, both checks fail and "Fenlanex_" is used.
            getSelectedDevice()?.isM3Device == true ->
                getSelectedDevice()?.bluetoothName ?: "M3 Trolley"

            getSelectedDevice()?.isLaserDevice == true ->
                getSelectedDevice()?.bluetoothName ?: "BT24-S"

            else -> "Fenlanex_"
        }

    fun connectDevice(
        serial: String,
        addr: String,
        name: String?,
        type: String?
    ) {
        // Always reads the repository's selection, even in local mode.
        val device = deviceRepo.getSelectedProduct()
        bluetooth.configureDevice(device, serial, addr, name, type)
    }

    fun getScanResultFor(device: Product?): ProductBluetoothState? =
        bluetooth.getFoundDevices().firstOrNull {
            // An entry matches only when both its serial number and its product id equal the given
            // device's. The result is a new ProductBluetoothState built from that entry's product
            // and connection state.
            it.product.productSerialNumber == device?.productSerialNumber && it.product.id_product == device?.id_product
        }?.let { ProductBluetoothState(it.product, it.connectionState) }

    /**
     * Re-reads the service's state on every access.
     */
    val bluetoothState get() = bluetooth.getConnectionState()

    fun getBluetoothDeviceList() = bluetooth.getScanEvents()



    /**
     * Notification flags are only ever set here, never cleared. With enableNotifications false,
     * the device keeps its current flags. Old trolleys and laser devices are never changed.
     * saveProduct is called even when the device is null.
     */
    fun saveDeviceSettings(enableNotifications: Boolean, name: String?) {
        val device = if (localMode) selectedDevice else getSelectedDevice()
        device?.apply {
            if (!isOldTrolley && !isLaserDevice && enableNotifications) {
                deviceCallNotifications = true
                deviceTextNotifications = true
            }
        }
        repository.saveProduct(device, name)
    }

    fun saveSelectedDeviceAddress() {
        // With no selection, this saves an empty address paired with a null product.
        repository.saveDeviceAddress(getSelectedDevice()?.macAddress ?: "", getSelectedDevice())
    }

    fun restartDeviceConnection() {
        // Enters guest mode and posts a default Login, then starts the course manager and
        // Bluetooth. This is the same start sequence that login runs after success.
        repository.setGuest(true)
        connectionEvents.postValue(Login())
        mapService.init()
        getBluetoothController().start()
    }

    /**
     * A missing selection and a missing relationshipId both count as 0, which means no
     * relationship.
     */
    fun hasRelationship(): Boolean = (getSelectedDevice()?.relationshipId ?: 0) != 0

    fun logoutUser() = repository.logout()

    fun isLoggedIn(): Boolean = repository.isLoggedIn()

    /**
     * Null, empty and whitespace-only strings fail before the Android email pattern is tried.
     */
    fun isValidEmail(string: String?): Boolean =
        string != null && !string.isBlank() && Patterns.EMAIL_ADDRESS.matcher(string).matches()

    /**
     * Accepts 8 to 15 characters inclusive, with a special symbol as hasSpecialSymbol defines it.
     * For example, a 16-character password fails even when it has a symbol.
     */
    fun isValidPassword(pass: String): Boolean =
        !pass.isBlank() && pass.hasSpecialSymbol() &&
                pass.length >= 8 && pass.length <= 15

    /**
     * Uses the same check as isLoggedIn, so the two methods always agree.
     */
    fun isOnboarded(): Boolean = repository.isLoggedIn()

    fun hasPassword(pass: String): Boolean = !pass.isBlank()

    /**
     * Reflects only whether the course manager's data is valid. It does not look at any Bluetooth
     * state.
     */
    val isDeviceReady: Boolean get() = mapService.isDataValid()

    fun clearError() {
        // Sets value directly instead of posting, so this must be called on the main thread.
        errorEvents.value = null
    }

    fun login(
        email: String,
        pass: String
    ) {
        // Runs on the IO dispatcher and replaces job, so cancelJobs can stop this chain. The
        // secret key, email and password are saved as soon as the first call succeeds, before the
        // profile is known.
        job = launch(Dispatchers.IO) {
            when (val loginResult = repository.login(email, pass).await()) {
                is ApiResult.Success -> {
                    val login = loginResult.data
                    repository.saveSecretKey(login.secretKey)
                    repository.saveEmail(email)
                    repository.savePassword(pass)
                    // The memberId from the login response is used to fetch the profile. It is
                    // saved only after that fetch succeeds.
                    when (val profileResult = repository.fetchMemberById(login.memberId).await()) {
                        is ApiResult.Success -> {
                            val profile = profileResult.data
                            repository.setGuest(false)
                            repository.saveMemberId(login.memberId)
                            repository.saveMemberProfile(profile)
                            when (val productsResult = repository.fetchMemberProducts().await()) {
                                is ApiResult.Success -> {
                                    repository.saveRecord(productsResult.data)
                                    // Sign-in and registration screens skip loading elevation data
                                    if (isOnboarded() &&
                                        this@BaseViewModel !is LoginViewModel &&
                                        this@BaseViewModel !is SignUpViewModel
                                    ) {
                                        // loadElevationData posts Login(true, isDeviceReady)
                                        // itself, so only the else branch posts the default Login
                                        // here.
                                        loadElevationData()
                                    } else {
                                        connectionEvents.postValue(Login())
                                    }
                                    // loadElevationData also calls init and start, so on that path
                                    // each of them is called twice.
                                    mapService.init()
                                    bluetooth.start()
                                }
                                is ApiResult.Failure -> {
                                    // A failure at this step leaves the credentials and the member
                                    // profile already saved.
                                    errorEvents.postValue(productsResult.error)
                                }
                            }
                        }
                        is ApiResult.Failure -> {
                            errorEvents.postValue(profileResult.error)
                        }
                    }
                }
                is ApiResult.Failure -> {
                    errorEvents.postValue(loginResult.error)
                }
            }
        }
    }

    fun loadElevationData() {
        // A null folder skips parsing and goes straight to the start sequence below.
        val folder = repository.loadCourseElevationData()
        if (folder != null) {
            ElevationHelper.getInstance().parseElevationData(
                folder,
                object : ElevationDataLoadingListener {
                    // Success and failure both run the same sequence, so observers cannot tell
                    // whether elevation data loaded.
                    override fun onElevationDataLoadingSuccess() {
                        mapService.init()
                        bluetooth.start()
                        // isDeviceReady is read here, after mapService.init, so the posted flag
                        // reflects the newly initialised course data.
                        connectionEvents.postValue(Login(true, isDeviceReady))
                    }

                    override fun onElevationDataLoadingFail() {
                        mapService.init()
                        bluetooth.start()
                        connectionEvents.postValue(Login(true, isDeviceReady))
                    }
                }
            )
            // Returning here keeps the start sequence below from running a second time when a
            // folder exists.
            return
        }
        mapService.init()
        bluetooth.start()
        connectionEvents.postValue(Login(true, isDeviceReady))
    }

    fun signUp(email: String, pass: String) {
        // When registration succeeds, control passes to login, which launches its own coroutine
        // and replaces job again. After that, cancelJobs targets the login, not this coroutine.
        job = launch(Dispatchers.IO) {
            when (val result = repository.registerEmail(email).await()) {
                is ApiResult.Success -> {
                    login(
                        email = email,
                        pass = pass
                    )
                }
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }

    fun createMemberProduct(serial: String, addr: String, name: String?, type: String?, code: Int) {
        // Runs on the main dispatcher and is not stored in job. With no selection, the product id
        // sent is -1.
        launch {
            when (val result = repository.updateAddress(
                serial,
                getSelectedDevice()?.id_product ?: -1,
                name,
                type,
                code
            ).await()) {
                is ApiResult.Success -> {
                    when (val productsResult = repository.fetchMemberProducts().await()) {
                        is ApiResult.Success -> {
                            repository.saveRecord(productsResult.data)
                            // Selects the refreshed product whose serial matches the one just
                            // registered, passing addr along. If no product matches, null is
                            // selected.
                            deviceRepo.selectProduct(
                                repository.getProducts().firstOrNull { it.productSerialNumber == serial },
                                addr
                            )
                            // Re-reads the selection so the address and configuration use the
                            // product chosen just above.
                            val device = deviceRepo.getSelectedProduct()
                            repository.saveDeviceAddress(device?.macAddress ?: "", device)
                            bluetooth.configureDevice(device, serial, addr, name, type)
                            noticeEvents.postValue(ProductConnectedEvent(false))
                        }
                        is ApiResult.Failure -> errorEvents.postValue(productsResult.error)
                    }
                }
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }

    fun createMemberProductConnection() {
        val device = getSelectedDevice()
        if (device != null) {
            val deviceId = device.id_product
            launch {
                // An empty serial, null name and type, and code 0 are sent. Only the selected
                // product id carries information.
                when (val result = repository.updateAddress("", deviceId, null, null, 0).await()) {
                    is ApiResult.Success -> {
                        when (val productsResult = repository.fetchMemberProducts().await()) {
                            is ApiResult.Success -> {
                                repository.saveRecord(productsResult.data)
                                // The first old trolley in the refreshed list becomes the
                                // selection. It is not necessarily the device whose id was just
                                // sent.
                                deviceRepo.setSelectedProduct(
                                    repository.getProducts().firstOrNull { it.isOldTrolley }
                                )
                                noticeEvents.postValue(ProductConnectedEvent(false))
                            }
                            is ApiResult.Failure -> errorEvents.postValue(productsResult.error)
                        }
                    }
                    is ApiResult.Failure -> errorEvents.postValue(result.error)
                }
            }
            return
        }
        // With no selection, nothing is sent to the server. The case is recorded to Crashlytics
        // with the stored email as user id.
        val exception = Exception("com.example.BaseViewModel.memberProductCreateConnect")
        val keys =
            CustomKeysAndValues.Builder()
                .putString("selected_id_product", "null").build()
        FirebaseCrashlytics.getInstance()
            .setUserId(repository.getEmail())
        FirebaseCrashlytics.getInstance()
            .recordException(exception, keys)
        // The same ProductConnectedEvent(false) as the success path is posted, so observers get an
        // event either way.
        noticeEvents.postValue(ProductConnectedEvent(false))
    }

    fun addLaserDevice(address: String) {
        // The id is read before launching, so a change of selection while the coroutine waits does
        // not affect it. With no selection, -1 is sent.
        val deviceId = getSelectedDevice()?.id_product ?: -1
        launch {
            // The server update runs only when no laser device is stored yet. Otherwise the
            // products are only refetched.
            if (repository.getProducts().firstOrNull { it.isLaserDevice } == null) {
                when (val result = repository.updateAddress("", deviceId, null, null, 0).await()) {
                    is ApiResult.Success -> {
                        when (val productsResult = repository.fetchMemberProducts().await()) {
                            is ApiResult.Success -> {
                                repository.saveRecord(productsResult.data)
                                // sortBy sorts the returned list in place, then lastOrNull picks
                                // the laser with the highest relationshipId. For example, lasers
                                // with ids 3 and 7 give 7.
                                deviceRepo.setSelectedProduct(
                                    repository.getProducts()
                                        .apply { sortBy { it.relationshipId } }
                                        .lastOrNull { it.isLaserDevice }
                                )
                                // The scanned address is saved against the new selection, which is
                                // null when the refreshed list has no laser.
                                repository.saveDeviceAddress(address, deviceRepo.getSelectedProduct())
                                noticeEvents.postValue(ProductConnectedEvent(true))
                            }
                            is ApiResult.Failure -> errorEvents.postValue(productsResult.error)
                        }
                    }
                    is ApiResult.Failure -> errorEvents.postValue(result.error)
                }
            } else {
                when (val productsResult = repository.fetchMemberProducts().await()) {
                    is ApiResult.Success -> {
                        repository.saveRecord(productsResult.data)
                        deviceRepo.setSelectedProduct(
                            repository.getProducts()
                                .apply { sortBy { it.relationshipId } }
                                .lastOrNull { it.isLaserDevice }
                        )
                        repository.saveDeviceAddress(address, deviceRepo.getSelectedProduct())
                        noticeEvents.postValue(ProductConnectedEvent(true))
                    }
                    is ApiResult.Failure -> errorEvents.postValue(productsResult.error)
                }
            }
        }
    }

    fun resetConnection() {
        bluetooth.release()
        // start runs after release, so the service ends up started again.
        bluetooth.start()
    }

    fun stopScanning() = bluetooth.stopScan()

    fun startBluetoothScan() {
        // Scanning is posted before the scan starts, so observers see it before any Failed result.
        getBluetoothDeviceList().postValue(ScanEvent.Scanning())
        // The search name is computed once, when the scan starts.
        val filter = ScanFilter(arrayListOf(searchDeviceName()))

        bluetooth.startScan(
            BluetoothService.ScanRequest(
                ScanScope.CLOSEST,
                true,
                fixedNames = arrayListOf(filter),
                filter = object : ServiceCallback {
                    override fun onServicesDiscovered(results: ArrayList<*>) {
                        log(results.toString())
                        // An empty result list is reported as NOT_FOUND, and no command is sent.
                        if (results.size <= 0) {
                            getBluetoothDeviceList().postValue(ScanEvent.Failed(ConnectionError.NOT_FOUND))
                            return
                        }
                        // Only the first result is used. In local mode, with no local device, the
                        // address is dropped.
                        if (localMode) {
                            getLocalDevice()?.macAddress =
                                (results.first() as DiscoveredDevice).info?.address ?: ""
                        } else {
                            deviceRepo.setMacAddress((results.first() as DiscoveredDevice).info?.address ?: "")
                        }
                        // The command goes to the first result, with the same product that
                        // localMode chose above. Only a failure is reported back, as
                        // ScanEvent.Failed.
                        bluetooth.sendCommand(
                            results.first() as DiscoveredDevice,
                            if (localMode) getLocalDevice() else deviceRepo.getSelectedProduct()
                        ) { error ->
                            getBluetoothDeviceList().postValue(ScanEvent.Failed(error))
                        }
                    }

                    // Scan-level errors reach observers through the same Failed event as command
                    // errors.
                    override fun onError(error: ConnectionError) {
                        getBluetoothDeviceList().postValue(ScanEvent.Failed(error))
                    }
                }
            )
        )

    }

    /**
     * With no arguments this returns true, since all on an empty array is true.
     */
    // Members the base screens and the round screens call.
    private val paceCalculator: PaceCalculator by inject()
    /**
     * Filled by refreshPace. Screens read it through paceUpdates.
     */
    private val paceEvents = AlertChannel<Pace?>()
    private val bluetoothEventChannel = AlertChannel<PairingEvent?>()
    /**
     * A snapshot filled only by loadPairedDevices. It stays empty until that call and does not
     * follow later repository changes.
     */
    private var pairedDevices: List<Product> = emptyList()

    /** Device events for the screens; the Bluetooth layer posts them. */
    fun bluetoothEvents(): AlertChannel<PairingEvent?> = bluetoothEventChannel

    fun paceUpdates(): AlertChannel<Pace?> = paceEvents

    fun currentDevice(): Product? = getSelectedDevice()

    /** The GB/IE login prompt is not shown to a member, nor to a player who chose to play as a guest. */
    fun isPromptSuppressed(): Boolean = isLoggedIn() || repository.isGuest()

    fun isGuest(): Boolean = repository.isGuest()

    fun setGuestMode(guest: Boolean) {
        repository.setGuest(guest)
    }

    fun getCurrentRound(): CourseManager = mapService

    /**
     * Uses the same check as isDeviceReady.
     */
    fun hasActiveRound(): Boolean = mapService.isDataValid()

    /** Drops the round's scores and hole; the course stays loaded. */
    fun clearRound() {
        // Stores -1 as the current hole, so the pace then counts max(-1 - 1, 0) = 0 holes as
        // played.
        repository.saveScores(ArrayList<Any>())
        repository.saveCurrentHole(-1)
    }

    /** Drops the course the round was played on. */
    fun clearCourse() {
        // All ten course fields are set to null.
        repository.updateCourseData(null, null, null, null, null, null, null, null, null, null)
    }

    fun clearSession() = logoutUser()

    /**
     * Reads the repository directly, not the pairedDevices snapshot.
     */
    fun hasPairedDevices(): Boolean = repository.getProducts().isNotEmpty()

    fun loadPairedDevices() {
        pairedDevices = repository.getProducts()
    }

    fun getPairedDevices(): List<Product> = pairedDevices

    /** The pace counts the holes before the current one as played. */
    private fun currentPace(): Pace = paceCalculator.pace(maxOf(repository.getCurrentHole() - 1, 0))

    /**
     * Each call recomputes the pace, so these two methods may see different states. For example,
     * current hole 5 gives a pace over 4 played holes.
     */
    fun isAheadOfPace(): Boolean = currentPace().isAhead

    fun paceDescription(): String = currentPace().displayText()

    fun refreshPace() {
        // Assigns value instead of posting, so this must run on the main thread. togglePaceMode
        // has the same requirement.
        paceEvents.value = currentPace()
    }

    /** Pauses a running pace clock, or starts a stopped one. */
    fun togglePaceMode() {
        // The running state is checked before acting, and the new pace is pushed right after.
        if (paceCalculator.isRunning) paceCalculator.pause() else paceCalculator.start()
        refreshPace()
    }

    /**
     * Each argument must be non-null and contain a non-whitespace character, so one blank field
     * makes the whole result false.
     */
    fun areAllFieldsFilled(vararg fields: String?): Boolean =
        fields.all { !it.isNullOrBlank() }

}
