package us.fenlanex.fenlanex.presentation.ui.signup

import adapter.SignUpPagerAdapter
import android.app.Activity
import android.content.Intent
import android.view.WindowManager
import attachlogin.AttachLoginFragment
import attachlogin.NameListener
import app.ui.base.BaseDialogActivity
import app.ui.base.FragmentCallbacks
import credentials.CredentialsListener
import databinding.ActivitySignUpBinding
import email.NavigationListener
import email.SignUpEmailFragment
import keyboard.KeyboardHelper
import extensions.observe
import login.LoginListener
import us.fenlanex.fenlanex.presentation.models.Login
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import viewdata.SignUpViewData
import viewmodel.SignUpViewModel

class SignUpActivity :
    BaseDialogActivity<ActivitySignUpBinding>(ActivitySignUpBinding::inflate),
    CredentialsListener,
    NavigationListener,
    FragmentCallbacks,
    LoginListener,
    NameListener {

    private lateinit var pagerAdapter: SignUpPagerAdapter
    private var firstPage = 0
    private val pageOne = 1
    private val pageTwo = 2
    private val pageThree = 3
    private val pageFour = 4
    private val offscreenPageLimit = 5

    private val signUpViewModel: SignUpViewModel by viewModel()
    private val lastPage = 2
    private var returnResult = false
    private var firstName = ""
    private var lastName = ""
    /**
     * -1 until onNameEntered supplies a country.
     */
    private var countryId = -1
    private var email = ""
    private var password = ""

    private var pendingText = ""
    private var loginEmail = ""
    private var loginPassword = ""

    override val viewModel get() = signUpViewModel

    fun getEmail(): String = email

    fun getFirstName(): String = firstName

    fun getLastName(): String = lastName

    private fun onCountryLoaded(countryData: SignUpViewData?) {
        countryData?.let {
            // Country data is delivered only while the first page is showing and its fragment is a
            // SignUpEmailFragment; data arriving on any other page is dropped.
            if (binding.viewPager.currentItem == 0 && pagerAdapter.hasCurrentFragment()) {
                if (pagerAdapter.getCurrentFragment() is SignUpEmailFragment) {
                    (pagerAdapter.getCurrentFragment() as SignUpEmailFragment).showCountryData(it)
                }
            }
        }
    }

    override fun initViews() {
        // Each flag defaults to false when the intent or its extras are absent.
        val shouldLoginFromApp = intent?.extras?.getBoolean(loginFromAppKey, false) ?: false
        setContentReady(shouldLoginFromApp)

        val shouldLoginFromPartner = intent?.extras?.getBoolean(loginFromMisaNexKey, false) ?: false
        setDataReady(shouldLoginFromPartner)

        returnResult = intent?.extras?.getBoolean(fromLoginKeyKey, false) ?: false

        val viewModel = signUpViewModel
        observe(viewModel.networkErrors, ::handleError)
        observe(viewModel.memberLogin, ::onMemberLogin)
        observe(viewModel.countryData, ::onCountryLoaded)
        pagerAdapter = SignUpPagerAdapter(supportFragmentManager)

        binding.viewPager.adapter = pagerAdapter
        // Page count fits within this limit, so every page's fragment stays alive and keeps its
        // entered text while the user moves back and forth.
        binding.viewPager.offscreenPageLimit = 5
    }

    private fun onMemberLogin(response: Login) {
        dismissAlert()
        // With content ready the task is cleared and HomeActivity opened, first setting RESULT_OK
        // when the caller asked for a result through the login-from-login extra.
        if (isContentReady()) {
            if (returnResult) {
                setResult(Activity.RESULT_OK, Intent())
            }

            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            finish()
            startActivity(intent)
        } else {
            // Without content ready the gb/ie flag is passed to the view model before HomeActivity
            // starts, and this activity is not finished explicitly.
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            viewModel.setGbOrIe(isGbOrIe())
            startActivity(intent)
        }
    }

    override fun onCredentialsEntered(password: String, email: String) {
        this.password = password
        this.email = email
        goToNextStep()
    }

    override fun onNextClicked() = goToNextStep()

    override fun onBackClicked() {
        // Back from any page but the first steps the pager back one page instead of closing;
        // leaving page one also hides the keyboard.
        if (binding.viewPager.currentItem != firstPage) {
            if (binding.viewPager.currentItem == pageOne) {
                KeyboardHelper.hideKeyboard(this)
            }

            binding.viewPager.currentItem -= 1
            // Checked after the decrement, so the mode matches the page now shown.
            if (binding.viewPager.currentItem == pageTwo) {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            } else {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        } else {
            // Routed through onBackPressed so the first page closes the activity via the
            // superclass.
            onBackPressed()
        }
    }

    override fun onAccountAlreadyAttachedToPartner(isRegister: Boolean) {
        if (isRegister) {
            if (binding.viewPager.currentItem + 1 == pageTwo) {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            } else {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }

            // Moves forward one page, then fetches the fragment at pageThree through
            // instantiateItem so the stored email can be handed to it; if the adapter returns
            // another type the cast throws and the email is simply not set.
            binding.viewPager.currentItem += 1
            try {
                (
                    binding.viewPager.adapter?.instantiateItem(
                        binding.viewPager,
                        pageThree,
                    ) as AttachLoginFragment
                    ).setEmail(email)
            } catch (_: Exception) { }
        } else {
            // When not registering, logs in with the credentials saved by onLoginRequested; if
            // that was never called both are empty strings.
            hideKeyboard()
            showProgressDialog()
            viewModel.loginMember(loginEmail, loginPassword)
        }
    }

    override fun onBackPressed() {
        if (binding.viewPager.currentItem != firstPage) {
            if (binding.viewPager.currentItem == pageOne) {
                KeyboardHelper.hideKeyboard(this)
            }

            binding.viewPager.currentItem -= 1
            if (binding.viewPager.currentItem == pageTwo) {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            } else {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }

        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Page two is shown with the keyboard hidden even after returning to the app.
        if (binding.viewPager.currentItem == pageTwo) {
            KeyboardHelper.hideKeyboard(this)
        }
    }

    /**
     * Credentials are kept so a later loginMember call from onAccountAlreadyAttachedToPartner or
     * loginWithCredentials can reuse them.
     */
    override fun onLoginRequested(email: String, password: String) {
        hideKeyboard()
        showProgressDialog()
        loginEmail = email
        loginPassword = password
        viewModel.attemptLogin(loginEmail, loginPassword)
    }

    private fun goToNextStep() {
        // lastPage is 2, so submission happens from page index 2; pages three and four are only
        // reached through onAccountAlreadyAttachedToPartner, which advances without this check.
        if (binding.viewPager.currentItem == lastPage) {
            KeyboardHelper.hideKeyboard(this)
            submitRegistration()
        } else {
            when (binding.viewPager.currentItem) {
                pageOne -> KeyboardHelper.hideKeyboard(this)
                pageFour -> KeyboardHelper.hideKeyboard(this)
                pageTwo -> KeyboardHelper.hideKeyboard(this)
                pageThree -> KeyboardHelper.hideKeyboard(this)
            }

            // The soft-input mode is set before the page changes, using the index the pager is
            // about to show: page two gets ADJUST_NOTHING, every other page ADJUST_RESIZE.
            if (binding.viewPager.currentItem + 1 == pageTwo) {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            } else {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }

            binding.viewPager.currentItem += 1
        }
    }

    fun isAtPageThree() = binding.viewPager.currentItem == pageThree

    fun loginWithCredentials() {
        showProgressDialog()
        viewModel.loginMember(loginEmail, loginPassword)
    }

    private fun submitRegistration() {
        // Registration is sent only when all four fields pass validation; otherwise the view model
        // supplies the error resource to show.
        if (signUpViewModel.isValidRegistration(firstName, lastName, email, password)) {
            signUpViewModel.register(firstName, lastName, email, password, countryId)
            hideKeyboard()
            showProgressDialog()
        } else {
            showErrorResource(
                signUpViewModel.registrationError(
                    firstName,
                    lastName,
                    email,
                    password,
                ),
            )
        }
    }

    override fun onNameEntered(
        firstName: String,
        lastName: String,
        countryId: Int,
    ) {
        this.firstName = firstName
        this.lastName = lastName
        this.countryId = countryId
        goToNextStep()
    }
}
