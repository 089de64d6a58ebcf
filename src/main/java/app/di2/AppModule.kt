/*
 * Builds the app's Koin dependency graph as one Module: singletons for preferences, the API layer,
 * the device repository, Bluetooth, location and country lookup, plus a view-model definition for
 * each screen type. defineAppModule registers each definition against a private Scope extension
 * provider. Providers ignore their ParametersHolder and pull dependencies from the same scope with
 * get, so the build order comes from the provider bodies, not from registration order. Nothing is
 * built when the module is declared: a single is created on its first lookup and then reused, and
 * a viewModel definition yields one instance per owner. Providers that call androidContext need
 * Koin to have been started with an Android context.
 */
package app.di2

import account.AccountViewModel
import viewmodel.SignUpViewModel
import subscription.addcountry.AddCountryViewModel
import android.content.Context
import app.bluetooth.BleConnectionManager
import app.bluetooth.BluetoothStateManager
import app.bluetooth.DevicePairingViewModel
import app.bluetooth.ProductRegistrar
import branding.BrandingViewModel
import chart.ChartViewModel
import club.ClubViewModel
import app.course.CourseViewModel
import courselist.CourseListViewModel
import app.location.CourseLocationListener
import app.geo.CourseManager
import defibrillator.DefibrillatorPresenter
import disclaimer.DisclaimerViewModel
import feedback.FeedbackPresenter
import firmware.FirmwareStatusViewModel
import app.firmware.FirmwareViewModel
import passwordreset.ForgotPassViewModel
import guestlogin.GuestTermsViewModel
import hole.HoleViewModel
import holedetail.HoleDetailViewModel
import home.HomeViewModel
import app.util2.DefaultLoader
import summary.RoundSummaryViewModel
import viewmodel.RoundDetailsViewModel
import viewmodel.RoundListViewModel
import location.LocationClient
import location.LocationProvider
import location.LocationTracker
import location.LocationViewModel
import viewmodels.LoginViewModel
import viewmodels.PlayGolfLoginViewModel
import map.MapViewModel
import notification.NotificationViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import pairing.PairingStatusViewModel
import pairing.PairingViewModel
import pairingsetup.PairingSetupViewModel
import pairingstep.PairingStepViewModel
import partner.PartnerAssignViewModel
import misanex.MisaNexBaseViewModel
import playgolfsettings.MisaNexSettingsViewModel
import privacy.PrivacyViewModel
import product.ProductViewModel
import app.subscription.renew.RenewSubscriptionViewModel
import promocode.PromoCodeViewModel
import replay.ReplayViewModel
import report.ReportViewModel
import reportmapping.ReportMappingDetailsViewModel
import round.RoundViewModel
import roundscorecard.RoundScorecardViewModel
import scoreboard.ScoreboardViewModel
import scorecard.ScorecardViewModel
import scorecardedit.ScorecardEditViewModel
import scoring.ScoringViewModel
import selecthole.SelectHoleViewModel
import settings.SettingsViewModel
import subscription.SubscriptionViewModel
import support.GattTransport
import tee.TeeViewModel
import viewmodel.SplashViewModel
import us.fenlanex.fenlanex.app.MApplication
import us.fenlanex.fenlanex.bluetooth.BluetoothDeviceManager
import us.fenlanex.fenlanex.bluetooth.BluetoothService
import us.fenlanex.fenlanex.presentation.pace.PaceCalculator
import us.fenlanex.fenlanex.repository.DeviceRepository
import us.fenlanex.fenlanex.repository.LocalRepository
import us.fenlanex.fenlanex.repository.FenlanexRepository
import us.fenlanex.fenlanex.repository.country.CountryLookup
import us.fenlanex.fenlanex.repository.country.DefaultCountryLookup
import us.fenlanex.fenlanex.repository.network.ApiConfig
import us.fenlanex.fenlanex.repository.network.ApiGateway
import us.fenlanex.fenlanex.repository.network.DefaultApiGateway
import us.fenlanex.fenlanex.repository.network.NetworkRepository
import us.fenlanex.fenlanex.repository.prefs.PrefKey
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import us.fenlanex.fenlanex.repository.prefs.PrefsRepository

/**
 * The module block only records definitions; no provider body runs until something resolves its
 * type.
 */
private val appModule: Module = module { defineAppModule() }

// Singletons first, then one factory per view model.
private fun Module.defineAppModule() {
  // PrefsStore is the root of the graph: NetworkRepository, DeviceRepository,
  // BluetoothStateManager, LocalRepository and BluetoothDeviceManager each resolve this same
  // instance.
  single<PrefsStore> { provideSharedPreferencesRepository(it) }
  // ApiConfig feeds ApiGateway, which feeds NetworkRepository; each link is one shared instance.
  single<ApiConfig> { provideNetworkDataSource(it) }
  single<ApiGateway> { provideApiGateway(it) }
  single<NetworkRepository> { provideNetworkRepository(it) }
  single<PaceCalculator> { providePaceCalculator(it) }
  // Bound to DeviceRepository; CourseManager and BluetoothDeviceManager both receive this one
  // object.
  single<FenlanexRepository> { provideRepository(it) }
  // Lookups of BleConnectionManager get a BluetoothStateManager, built with the shared PrefsStore.
  single<BleConnectionManager> { provideSessionRepository(it) }
  single<BluetoothService> { provideBluetoothService(it) }
  single<CourseManager> { provideCourseManager(it) }
  // LocationProvider and LocationClient are the two inputs that LocationViewModel takes from this
  // scope.
  single<LocationProvider> { provideLocationProvider(it) }
  single<LocationTracker> { provideLocationTracker(it) }
  single<LocationClient> { provideLocationClient(it) }
  // Registered with single rather than viewModel, so every lookup gets the same instance for the
  // life of the Koin application instead of one per screen owner.
  single<LocationViewModel> { provideLocationViewModel(it) }
  single<LocalRepository> { provideAppRepository(it) }
  single<ProductRegistrar> { provideProductRegistrar(it) }
  // Also a single, so every screen that asks for DevicePairingViewModel shares one instance.
  single<DevicePairingViewModel> { provideDevicePairingViewModel(it) }
  single<CountryLookup> { provideCountryRepository(it) }

  // From here each definition builds a separate instance for each ViewModelStoreOwner that
  // requests it.
  viewModel<ForgotPassViewModel> { provideForgotPassViewModel(it) }
  viewModel<HomeViewModel> { provideHomeViewModel(it) }
  // These three call their constructors inline; the bound type is inferred from what the lambda
  // returns.
  viewModel { RoundListViewModel() }
  viewModel { RoundDetailsViewModel() }
  viewModel { RoundSummaryViewModel() }
  viewModel<LoginViewModel> { provideLoginViewModel(it) }
  viewModel<SplashViewModel> { provideSplashViewModel(it) }
  viewModel<BrandingViewModel> { provideBrandingViewModel(it) }
  viewModel<MapViewModel> { provideMapViewModel(it) }
  viewModel<ClubViewModel> { provideClubViewModel(it) }
  viewModel<ChartViewModel> { provideChartViewModel(it) }
  viewModel<NotificationViewModel> { provideNotificationViewModel(it) }
  viewModel<CourseListViewModel> { provideCourseListViewModel(it) }
  viewModel<ReplayViewModel> { provideReplayViewModel(it) }
  viewModel<SettingsViewModel> { provideSettingsViewModel(it) }
  viewModel<CourseViewModel> { provideCourseViewModel(it) }
  viewModel<MisaNexBaseViewModel> { provideMisaNexBaseViewModel(it) }
  viewModel<FeedbackPresenter> { provideFeedbackPresenter(it) }
  viewModel<ScorecardViewModel> { provideScorecardViewModel(it) }
  viewModel<ScorecardEditViewModel> { provideScorecardEditViewModel(it) }
  viewModel<SelectHoleViewModel> { provideSelectHoleViewModel(it) }
  viewModel<HoleDetailViewModel> { provideHoleDetailViewModel(it) }
  viewModel<MisaNexSettingsViewModel> { provideMisaNexSettingsViewModel(it) }
  viewModel<AccountViewModel> { provideAccountViewModel(it) }
  // GattTransport is resolved as a view model through provideSupportViewModel, so it gets the
  // per-owner lifetime of the definitions around it.
  viewModel<GattTransport> { provideSupportViewModel(it) }
  viewModel<ReportMappingDetailsViewModel> { provideReportMappingDetailsViewModel(it) }
  viewModel<DefibrillatorPresenter> { provideDefibrillatorPresenter(it) }
  viewModel<ScoringViewModel> { provideScoringViewModel(it) }
  viewModel<PairingViewModel> { providePairingViewModel(it) }
  viewModel<PairingSetupViewModel> { providePairingSetupViewModel(it) }
  viewModel<ReportViewModel> { provideReportViewModel(it) }
  viewModel<HoleViewModel> { provideHoleViewModel(it) }
  viewModel<PairingStepViewModel> { providePairingStepViewModel(it) }
  viewModel<FirmwareViewModel> { provideFirmwareViewModel(it) }
  viewModel<RoundViewModel> { provideRoundViewModel(it) }
  viewModel<ProductViewModel> { provideProductViewModel(it) }
  // DefaultLoader, PlayGolfLoginViewModel and CourseLocationListener are registered as view models like
  // the screens around them. Each one therefore follows the per-owner lifetime, not a shared one.
  viewModel<DefaultLoader> { provideDefaultLoader(it) }
  viewModel<GuestTermsViewModel> { provideGuestTermsViewModel(it) }
  viewModel<SignUpViewModel> { provideSignUpViewModel(it) }
  // Lookups of PlayGolfLoginViewModel are built by providePendingCommand.
  viewModel<PlayGolfLoginViewModel> { providePendingCommand(it) }
  viewModel<PartnerAssignViewModel> { providePartnerAssignViewModel(it) }
  viewModel<PairingStatusViewModel> { providePairingStatusViewModel(it) }
  viewModel<FirmwareStatusViewModel> { provideFirmwareStatusViewModel(it) }
  viewModel<CourseLocationListener> { provideCourseLocationListener(it) }
  viewModel<DisclaimerViewModel> { provideDisclaimerViewModel(it) }
  viewModel<ScoreboardViewModel> { provideScoreboardViewModel(it) }
  viewModel<TeeViewModel> { provideTeeViewModel(it) }
  viewModel<RoundScorecardViewModel> { provideRoundScorecardViewModel(it) }
  viewModel<SubscriptionViewModel> { provideSubscriptionViewModel(it) }
  viewModel<AddCountryViewModel> { provideAddCountryViewModel(it) }
  viewModel<RenewSubscriptionViewModel> { provideRenewSubscriptionViewModel(it) }
  viewModel<PromoCodeViewModel> { providePromoCodeViewModel(it) }
  viewModel<PrivacyViewModel> { providePrivacyViewModel(it) }
  // These three use fully qualified names in place of imports and are built directly with no
  // provider.
  viewModel { firmware.DeviceListViewModel() }
  viewModel { viewmodel.DeviceSettingsViewModel() }
  viewModel { deviceupdate.DeviceUpdateViewModel() }
  // A singleton declared after the view models; since lookup is lazy, its position in the block
  // has no effect on resolution. Its type is inferred as BluetoothState.
  single { state.BluetoothState(androidContext()) }
}

/**
 * Returns the same Module object, created once when this file's top-level property is initialized,
 * on every call.
 */
public fun getAppModule(): Module = appModule

/**
 * Like every provider here, the ParametersHolder is accepted to fit the definition signature but
 * never read, so values passed with parametersOf are ignored.
 */
private fun Scope.provideBrandingViewModel(parameter: ParametersHolder): BrandingViewModel =
    BrandingViewModel()

/**
 * CourseManager holds the single FenlanexRepository instance. Course data it reads is the same
 * data the Bluetooth service and other repository users see.
 */
private fun Scope.provideCourseManager(parameter: ParametersHolder): CourseManager {
  // Resolving the repository builds NetworkRepository, ApiGateway, ApiConfig and PrefsStore first
  // if none exist yet; a failure in any of them surfaces here.
  val repository: FenlanexRepository = this.get(FenlanexRepository::class)
  return CourseManager(repo = repository)
}

/**
 * Wraps the shared ApiConfig, so every API created through this gateway reads the same
 * configuration.
 */
private fun Scope.provideApiGateway(parameter: ParametersHolder): ApiGateway =
    DefaultApiGateway(config = this.get(ApiConfig::class))

/**
 * Takes the application context from Koin, not an activity context.
 */
private fun Scope.provideLocationProvider(parameter: ParametersHolder): LocationProvider =
    LocationProvider(context = androidContext())

/**
 * Built with no constructor arguments, so nothing from this module's singletons is passed in here.
 */
private fun Scope.provideMapViewModel(parameter: ParametersHolder): MapViewModel = MapViewModel()

private fun Scope.provideClubViewModel(parameter: ParametersHolder): ClubViewModel = ClubViewModel()

private fun Scope.provideChartViewModel(parameter: ParametersHolder): ChartViewModel = ChartViewModel()

private fun Scope.provideNotificationViewModel(parameter: ParametersHolder): NotificationViewModel =
    NotificationViewModel()

private fun Scope.provideCourseListViewModel(parameter: ParametersHolder): CourseListViewModel =
    CourseListViewModel()

private fun Scope.provideReplayViewModel(parameter: ParametersHolder): ReplayViewModel =
    ReplayViewModel()

private fun Scope.provideSettingsViewModel(parameter: ParametersHolder): SettingsViewModel =
    SettingsViewModel()

private fun Scope.provideCourseViewModel(parameter: ParametersHolder): CourseViewModel =
    CourseViewModel()

private fun Scope.provideMisaNexBaseViewModel(parameter: ParametersHolder): MisaNexBaseViewModel =
    MisaNexBaseViewModel()

private fun Scope.provideFeedbackPresenter(parameter: ParametersHolder): FeedbackPresenter =
    FeedbackPresenter()

/**
 * Resolves the ApiGateway singleton twice, getting the same gateway both times, and calls golfApi
 * and stripeApi once each while building this repository. Because NetworkRepository is a single,
 * those two calls happen only on its first lookup.
 */
private fun Scope.provideNetworkRepository(parameter: ParametersHolder): NetworkRepository =
    NetworkRepository(context = androidContext(),
        prefsStore = this.get(PrefsStore::class), golfApi =
        this.get<ApiGateway>(ApiGateway::class).golfApi(), stripeApi =
        this.get<ApiGateway>(ApiGateway::class).stripeApi())

/**
 * A new scorecard view model per owner, built with no dependencies passed in.
 */
private fun Scope.provideScorecardViewModel(parameter: ParametersHolder): ScorecardViewModel =
    ScorecardViewModel()

private fun Scope.provideScorecardEditViewModel(parameter: ParametersHolder): ScorecardEditViewModel =
    ScorecardEditViewModel()

private fun Scope.provideSelectHoleViewModel(parameter: ParametersHolder): SelectHoleViewModel =
    SelectHoleViewModel()

private fun Scope.provideHoleDetailViewModel(parameter: ParametersHolder): HoleDetailViewModel =
    HoleDetailViewModel()

private fun Scope.provideMisaNexSettingsViewModel(parameter: ParametersHolder): MisaNexSettingsViewModel =
    MisaNexSettingsViewModel()

private fun Scope.provideAccountViewModel(parameter: ParametersHolder): AccountViewModel =
    AccountViewModel()

/**
 * Named as a support view model but returns a GattTransport built with no arguments.
 */
private fun Scope.provideSupportViewModel(parameter: ParametersHolder): GattTransport =
    GattTransport()

private fun Scope.provideReportMappingDetailsViewModel(parameter: ParametersHolder): ReportMappingDetailsViewModel =
    ReportMappingDetailsViewModel()

private fun Scope.provideDefibrillatorPresenter(parameter: ParametersHolder): DefibrillatorPresenter =
    DefibrillatorPresenter()

private fun Scope.provideScoringViewModel(parameter: ParametersHolder): ScoringViewModel =
    ScoringViewModel()

/**
 * PaceCalculator has no dependencies. The view models share the one instance.
 */
private fun Scope.providePaceCalculator(parameter: ParametersHolder): PaceCalculator =
    PaceCalculator()

/**
 * The pairing screens from here on each get their own instance per owner, unlike
 * DevicePairingViewModel, which is one shared singleton.
 */
private fun Scope.providePairingViewModel(parameter: ParametersHolder): PairingViewModel =
    PairingViewModel()

private fun Scope.providePairingSetupViewModel(parameter: ParametersHolder): PairingSetupViewModel =
    PairingSetupViewModel()

private fun Scope.provideReportViewModel(parameter: ParametersHolder): ReportViewModel =
    ReportViewModel()

private fun Scope.provideHoleViewModel(parameter: ParametersHolder): HoleViewModel = HoleViewModel()

private fun Scope.providePairingStepViewModel(parameter: ParametersHolder): PairingStepViewModel =
    PairingStepViewModel()

private fun Scope.provideFirmwareViewModel(parameter: ParametersHolder): FirmwareViewModel =
    FirmwareViewModel()

private fun Scope.provideRoundViewModel(parameter: ParametersHolder): RoundViewModel = RoundViewModel()

private fun Scope.provideProductViewModel(parameter: ParametersHolder): ProductViewModel =
    ProductViewModel()

/**
 * DefaultLoader is built with no arguments and lives per owner.
 */
private fun Scope.provideDefaultLoader(parameter: ParametersHolder): DefaultLoader =
    DefaultLoader()

private fun Scope.provideGuestTermsViewModel(parameter: ParametersHolder): GuestTermsViewModel =
    GuestTermsViewModel()

/**
 * Lookup order: NetworkRepository first (which creates PrefsStore along the way), then PrefsStore,
 * which by then returns the existing instance, then the application context.
 */
private fun Scope.provideRepository(parameter: ParametersHolder): FenlanexRepository =
    DeviceRepository(network =
        this.get(NetworkRepository::class), prefs = this.get(PrefsStore::class), context = androidContext())

/**
 * Implementation behind BleConnectionManager; BluetoothDeviceManager later receives this same
 * instance as its deviceConnectionManager.
 */
private fun Scope.provideSessionRepository(parameter: ParametersHolder): BleConnectionManager =
    BluetoothStateManager(context = androidContext(), prefs =
        this.get(PrefsStore::class))

/**
 * LocalRepository depends only on the preferences store, so resolving it never reaches the network
 * layer.
 */
private fun Scope.provideAppRepository(parameter: ParametersHolder): LocalRepository =
    LocalRepository(prefs = this.get(PrefsStore::class))

/**
 * Every singleton that takes PreferencesRepository shares this one wrapper over a single private
 * preferences file. The file is named by PrefKey.FenlanexPrefs. Renaming that key points the app
 * at a new, empty file.
 */
private fun Scope.provideSharedPreferencesRepository(parameter: ParametersHolder): PrefsStore
    = PrefsRepository(androidContext().getSharedPreferences(PrefKey.FenlanexPrefs.getKey(),
        Context.MODE_PRIVATE))

/**
 * ApiConfig takes nothing from the scope, making it a leaf at the bottom of the API chain.
 */
private fun Scope.provideNetworkDataSource(parameter: ParametersHolder): ApiConfig = ApiConfig()

/**
 * ProductRegistrar has no dependencies; the one instance is what BluetoothDeviceManager receives
 * as backgroundProductSyncManager.
 */
private fun Scope.provideProductRegistrar(parameter: ParametersHolder): ProductRegistrar =
    ProductRegistrar()

/**
 * This is the deepest singleton in the graph. Resolving it pulls in prefs, BleConnectionManager,
 * ProductRegistrar and FenlanexRepository. FenlanexRepository in turn builds
 * NetworkRepository, ApiGateway and ApiConfig. A cycle added anywhere in that chain only shows up
 * when the first of these is resolved, not when the module is built.
 */
private fun Scope.provideBluetoothService(parameter: ParametersHolder): BluetoothService =
    BluetoothDeviceManager(context = androidContext(), prefsRepository =
        this.get(PrefsStore::class), deviceConnectionManager =
        this.get(BleConnectionManager::class), backgroundProductSyncManager =
        this.get(ProductRegistrar::class), repository = this.get(FenlanexRepository::class))

/**
 * Built with no arguments despite being a singleton, so it starts with nothing injected from this
 * module.
 */
private fun Scope.provideDevicePairingViewModel(parameter: ParametersHolder): DevicePairingViewModel =
    DevicePairingViewModel()

/**
 * DefaultCountryLookup receives the application context; it is the only binding for CountryLookup.
 */
private fun Scope.provideCountryRepository(parameter: ParametersHolder): CountryLookup =
    DefaultCountryLookup(context = androidContext())

private fun Scope.provideForgotPassViewModel(parameter: ParametersHolder): ForgotPassViewModel =
    ForgotPassViewModel()

/**
 * The home, login and splash view models are built with no arguments, one per owner.
 */
private fun Scope.provideHomeViewModel(parameter: ParametersHolder): HomeViewModel = HomeViewModel()

private fun Scope.provideLoginViewModel(parameter: ParametersHolder): LoginViewModel = LoginViewModel()

private fun Scope.provideSplashViewModel(parameter: ParametersHolder): SplashViewModel = SplashViewModel()

/** The course lists' location lookups share this one instance, and with it the last fix. */
private fun Scope.provideLocationViewModel(parameter: ParametersHolder): LocationViewModel =
    LocationViewModel(provider = this.get(LocationProvider::class), client = this.get(LocationClient::class))

/**
 * Unlike LocationViewModel, this listener receives no provider or client from the scope and is
 * built per owner.
 */
private fun Scope.provideCourseLocationListener(parameter: ParametersHolder): CourseLocationListener =
    CourseLocationListener()

private fun Scope.provideDisclaimerViewModel(parameter: ParametersHolder): DisclaimerViewModel =
    DisclaimerViewModel()

/**
 * LocationClient gets the application context; being a single, the LocationViewModel holds the
 * same client as any other lookup.
 */
private fun Scope.provideLocationClient(parameter: ParametersHolder): LocationClient =
    LocationClient(context = androidContext())

/**
 * LocationTracker is its own singleton with the application context; none of the providers shown
 * here take it as an argument.
 */
private fun Scope.provideLocationTracker(parameter: ParametersHolder): LocationTracker =
    LocationTracker(context = androidContext())

private fun Scope.provideSignUpViewModel(parameter: ParametersHolder): SignUpViewModel =
    SignUpViewModel()

/**
 * Despite its name, this provider builds the PlayGolfLoginViewModel registered above.
 */
private fun Scope.providePendingCommand(parameter: ParametersHolder): PlayGolfLoginViewModel =
    PlayGolfLoginViewModel()

private fun Scope.providePartnerAssignViewModel(parameter: ParametersHolder): PartnerAssignViewModel =
    PartnerAssignViewModel()

private fun Scope.providePairingStatusViewModel(parameter: ParametersHolder): PairingStatusViewModel =
    PairingStatusViewModel()

private fun Scope.provideFirmwareStatusViewModel(parameter: ParametersHolder): FirmwareStatusViewModel =
    FirmwareStatusViewModel()

private fun Scope.provideScoreboardViewModel(parameter: ParametersHolder): ScoreboardViewModel =
    ScoreboardViewModel()

private fun Scope.provideTeeViewModel(parameter: ParametersHolder): TeeViewModel = TeeViewModel()

private fun Scope.provideRoundScorecardViewModel(parameter: ParametersHolder): RoundScorecardViewModel =
    RoundScorecardViewModel()

/**
 * The subscription screens, including add-country, renew and promo code, each get a fresh
 * no-argument instance per owner.
 */
private fun Scope.provideSubscriptionViewModel(parameter: ParametersHolder): SubscriptionViewModel =
    SubscriptionViewModel()

private fun Scope.provideAddCountryViewModel(parameter: ParametersHolder): AddCountryViewModel =
    AddCountryViewModel()

private fun Scope.provideRenewSubscriptionViewModel(parameter: ParametersHolder): RenewSubscriptionViewModel =
    RenewSubscriptionViewModel()

private fun Scope.providePromoCodeViewModel(parameter: ParametersHolder): PromoCodeViewModel =
    PromoCodeViewModel()

/**
 * Last provider; like its neighbors it takes nothing from the scope, so adding a dependency means
 * resolving it here with get and registering that type in defineAppModule.
 */
private fun Scope.providePrivacyViewModel(parameter: ParametersHolder): PrivacyViewModel =
    PrivacyViewModel()
