/*
 * Shows a splash screen, then sends the user to the home or login screen. initViews subscribes to
 * the view model's error and connection events, then starts a two-second main-thread coroutine
 * that calls checkSessionAndNavigate. That method either loads the session, opens login directly,
 * or asks the view model to log the member in. A non-null Login from connectionEvents then opens
 * HomeActivity, while any error shows a dialog whose dismissal opens LoginActivity.
 */
package us.fenlanex.fenlanex.presentation.ui.splash

import android.content.Intent
import android.view.View
import app.ui.base.BaseDialogActivity
import extensions.observe
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivitySplashBinding
import us.fenlanex.fenlanex.presentation.models.Login
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException
import viewmodel.SplashViewModel

class SplashActivity : BaseDialogActivity<ActivitySplashBinding>(ActivitySplashBinding::inflate) {

    private val activityRef = WeakReference(this)
    private var splashJob: Job? = null
    private val splashViewModel: SplashViewModel by viewModel()

    /**
     * The empty body makes the back key do nothing on this screen.
     */
    override fun onBackPressed() {}

    override fun onDestroy() {
        // GlobalScope is not tied to the activity lifecycle, so the pending job must be cancelled
        // here or it could navigate from a destroyed activity.
        splashJob?.cancel()
        super.onDestroy()
    }

    override fun initViews() {
        observe(splashViewModel.errorEvents, ::onNetworkErrorSplash)
        observe(splashViewModel.connectionEvents, ::onMemberLogin)

        // Keep the splash screen up for two seconds before routing
        splashJob = GlobalScope.launch(Dispatchers.Main) {
            delay(2000L)
            checkSessionAndNavigate()
        }

        // viewModel resolves to splashViewModel through the override at the end of the class.
        viewModel.initialize(null)
    }

    private fun onMemberLogin(login: Login?) {
        login?.let {
            it.roundResumed
            binding.progressBar.visibility = View.GONE
            val intent = Intent(this, HomeActivity::class.java)
            // Finishing first takes the splash out of the back stack, so returning from the next
            // screen does not land here.
            finish()
            startActivity(intent)
        }
    }

    private fun onCloseDialog() {
        val intent = Intent(this, LoginActivity::class.java)
        finish()
        startActivity(intent)
    }

    private fun onNetworkErrorSplash(exception: BaseException) {
        binding.progressBar.visibility = View.GONE
        // Clears the error so the same exception is not handled again.
        splashViewModel.clearError()

        // Every branch dismisses to onCloseDialog, so any failure ends on the login screen.
        when (exception) {
            is NoConnectivityException -> showDialogWithDismiss(R.string.error_connectivity, ::onCloseDialog)
            is ServerException -> showDialogWithDismiss(exception.apiError.displayMessage, ::onCloseDialog)
            else -> showDialogWithDismiss(R.string.error_unknown, ::onCloseDialog)
        }
    }

    private fun checkSessionAndNavigate() {
        when {
            // The order matters: a loading session is checked before the logged-in state.
            splashViewModel.isSessionLoading -> {
                binding.progressBar.visibility = View.VISIBLE
                splashViewModel.loadSession()
            }
            !viewModel.isLoggedIn() -> {
                binding.progressBar.visibility = View.GONE
                val intent = Intent(this, LoginActivity::class.java)
                finish()
                startActivity(intent)
            }
            else -> {
                binding.progressBar.visibility = View.VISIBLE
                // The outcome arrives asynchronously through connectionEvents or errorEvents.
                viewModel.loginMember()
            }
        }
    }

    override val viewModel: SplashViewModel
        get() = splashViewModel
}
