/*
 * Shows a course feedback web page in a WebView and returns to HomeActivity once the page reports
 * a result. The URL joins the site URL, a path from a string resource, course and member query
 * parameters, and fixed colour values. The WebView stays hidden until onPageFinished reveals it,
 * and onReceivedError swaps in the progress bar and close label. onPageFinished and
 * onReceivedError share lastLoadTime and firstLoad, so a load that finishes right after an error
 * is retried only once. The page calls back through the JavaScript bridge named JSReceiver, and
 * play-menu callbacks are forwarded to CourseManager.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.coursefeedback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.base.PermissionActivity
import com.google.gson.Gson
import app.geo.CourseManager
import app.ui.emptystate.bindClick
import feedback.FeedbackPresenter
import api.model.BaseResponse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityCourseFeedbackBinding
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.repository.network.ApiConfig
import java.net.URLEncoder

class CourseFeedbackActivity : PermissionActivity<ActivityCourseFeedbackBinding>(ActivityCourseFeedbackBinding::inflate) {
    override val viewModel: FeedbackPresenter by viewModel()

    private val courseViewModel: CourseManager by inject()

    private val apiConfig: ApiConfig by inject()

    /**
     * Allows only one automatic reload; once it is false, a later quick finish after an error
     * leaves the error views showing.
     */
    private var firstLoad: Boolean = true

    /**
     * Set to the current time by onReceivedError; onPageFinished reloads once when it fires within
     * 100 ms of that time.
     */
    var lastLoadTime: Long = 0L

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        binding.toolbarBinding.title.text = getString(R.string.txt_course_feedback)
        binding.toolbarBinding.backButton.setOnClickListener { onBackPressed() }
        binding.toolbarBinding.menuButton.setOnClickListener { toggleMenu() }
        setupWebView()
    }

    /**
     * Stops any load still in progress once the activity is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        binding.webView.stopLoading()
    }

    /**
     * Back always closes this screen rather than going back within the WebView's history.
     */
    override fun onBackPressed() {
        finish()
    }

    // The play menu, not this screen's content (which comes from the binding).
    override fun getLayoutId() = R.layout.layout_menu_play_golf

    /**
     * Passes DrawerLayout's locked-open mode to the base class.
     */
    override fun getMenuTouchMode() = DrawerLayout.LOCK_MODE_LOCKED_OPEN

    override fun onStartNewRound() {
        courseViewModel.decreaseHole()
    }

    override fun onContinueRound() {
        courseViewModel.increaseHole()
    }

    /**
     * A disconnected device releases the shot button lock, the same as turning shot distance off.
     */
    override fun onDeviceDisconnected(address: String?) {
        courseViewModel.shotButtonLock = false
    }

    override fun onActivateShotDistance() {
        courseViewModel.shotButtonLock = true
    }

    override fun onDeactivateShotDistance() {
        courseViewModel.shotButtonLock = false
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun setupWebView() {
        binding.webView.apply {
            // Keeps its layout space but stays hidden until a load finishes without an error just
            // before it.
            isInvisible = true
            webChromeClient = WebChromeClient()
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            // Pages call window.JSReceiver.getFeedbackResult(...); methods annotated with
            // @JavascriptInterface are the only ones exposed to the page.
            addJavascriptInterface(CourseFeedbackJsReceiver(this@CourseFeedbackActivity), "JSReceiver")
            webViewClient = object: WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    // Reload once when the page finished within 100 ms of the last load error
                    if ((System.currentTimeMillis() - lastLoadTime) in 0L until 100L){
                        // Example: an error at t and a finish at t+40 ms gives 40, which is in
                        // range, so the first such case reloads. A finish at t+150 ms, or with no
                        // error yet (lastLoadTime is 0), reveals the page.
                        if (firstLoad) {
                            firstLoad = false
                            binding.webView.reload()
                        }
                    } else {
                        // Hides the progress bar and close label and shows the page.
                        runOnUiThread {
                            binding.progressBar.isVisible = false
                            binding.tvClose.isVisible = false
                            binding.webView.isInvisible = false
                        }
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Shows the error state; tvClose gives the user a way out. The WebView becomes
                    // GONE here, while the success branch sets it back to VISIBLE.
                    binding.progressBar.isVisible = true
                    binding.tvClose.isVisible = true
                    binding.webView.isVisible = false
                    lastLoadTime = System.currentTimeMillis()
                }

            }
            // Guests send blank member details. uuid is always empty, and values are URL-encoded
            // before being concatenated into the query.
            loadUrl(buildFeedbackUrl(courseViewModel.getCourseId(),
                if (!viewModel.isGuest()) viewModel.memberId().toString() else "",
                if (!viewModel.isGuest()) viewModel.firstName() else "",
                if (!viewModel.isGuest()) viewModel.lastName() else "",
                "",
                if (!viewModel.isGuest()) viewModel.email() else "")
            )
        }
        // Does the same as goHome: HomeActivity becomes the root of a new task, then the session
        // and state are cleared.
        binding.tvClose.bindClick {
            val intent = Intent(this@CourseFeedbackActivity, HomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
            viewModel.clearSession()
            viewModel.clearState()
        }
    }

    /**
     * Only the member ID, first name, last name and email are URL-encoded; idCourse and uuid are
     * inserted as they are, so a null course ID becomes "id_course=null". Example: firstName "Ann
     * Lee" is sent as "Ann+Lee".
     */
    private fun buildFeedbackUrl(idCourse: String?, idMember: String?, firstName: String?, lastName: String?, uuid: String?, email: String): String {
        return apiConfig.siteUrl + getString(R.string.course_feedback_url) +
                "&id_course=${idCourse}" +
                "&id_member=${encodeParam(idMember)}" +
                "&firstName=${encodeParam(firstName)}" +
                "&lastName=${encodeParam(lastName)}" +
                buildEmailParam(email)+
                "&uuid=$uuid" +
                "&platform=android&bgColor=${BACKGROUND_COLOR}&color=${BUTTON_COLOR}&fontColor=${FONT_COLOR}"
    }

    /**
     * A blank email, as sent for guests, leaves out the whole email parameter instead of sending
     * an empty one.
     */
    private fun buildEmailParam(email: String) = if (email.isBlank()) "" else "&email=${encodeParam(email)}"

    /**
     * A null value becomes the text "null" through toString before it is encoded.
     */
    private fun encodeParam(value: String?): String = URLEncoder.encode(value.toString(), "UTF-8")

    /**
     * Clearing the task ensures this screen cannot be reached with Back from HomeActivity.
     */
    private fun goHome() {
        val intent = Intent(this, HomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        viewModel.clearSession()
        viewModel.clearState()
    }

    inner class CourseFeedbackJsReceiver(private var mContext: Context) {
        @JavascriptInterface
        fun getFeedbackResult(result: String?) {
            val resultObj = try {
                Gson().fromJson(result, BaseResponse::class.java)
            } catch (ex: Exception) {
                null
            }
            when {
                resultObj != null && resultObj.status == BaseResponse.STATUS_SUCCESS -> goHome()
                else -> showDialogWithDismiss(R.string.str_error_default_message, this@CourseFeedbackActivity::goHome)
            }
        }

    }

    /**
     * Hex colours without a leading '#', added as they are to the query string.
     */
    companion object {
        private const val FONT_COLOR = "C2C2C2"
        private const val BACKGROUND_COLOR = "000000"
        private const val BUTTON_COLOR = "0055B8"
    }
}
