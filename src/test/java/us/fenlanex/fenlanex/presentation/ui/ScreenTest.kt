/*
 * Base of the Robolectric screen tests. Before each test it starts a BackendServer and points
 * ApiConfig's property at it. After each test it releases Bluetooth, stops Koin and the server,
 * and clears the property. Helpers open fully set-up activities, drive the main looper until a
 * condition holds, and read started screens and dialogs. They also log the demo member in, either
 * through the repository or through the Login screen, and most waits share waitUntil's ten-second
 * deadline.
 */
package us.fenlanex.fenlanex.presentation.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import golfapi.ApiResult
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowDialog
import us.fenlanex.fenlanex.repository.FenlanexRepository
import us.fenlanex.fenlanex.bluetooth.BluetoothService
import backend.BackendServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import com.google.gson.JsonObject
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.app.MApplication
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.repository.network.ApiConfig

/**
 * Screens as the app runs them: MApplication starts Koin with AppModule, and the repository talks to
 * the backend stand-in that ApiConfig's setting points at.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MApplication::class)
abstract class ScreenTest {
    /**
     * Set anew in startBackend before every test.
     */
    protected lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = BackendServer().start()
        // Cleared again in stopApp, so each test points the app at its own server.
        System.setProperty(ApiConfig.BACKEND_URL_PROPERTY, server.url)
    }

    @After
    fun stopApp() {
        // Device links end with the test, so none answers into the next test's app.
        GlobalContext.get().get<BluetoothService>().release()
        stopKoin()
        server.stop()
        System.clearProperty(ApiConfig.BACKEND_URL_PROPERTY)
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible.
     */
    protected inline fun <reified T : Activity> open(intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, intent).setup()

    protected fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /** Runs the main looper until the condition holds; network calls answer on other threads. */
    protected fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Fails with "timed out" once ten seconds pass; each round idles the main looper, then
            // sleeps 10 ms so other threads can post their answers.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    protected fun repository(): FenlanexRepository = GlobalContext.get().get()

    /** A member's saved session, as a login leaves it. */
    protected fun saveSession(email: String = "demo@example.com", password: String = "Demo#2024") {
        // A failed login is not ApiResult.Success, so the cast throws and the test stops here.
        val login = (runBlocking { repository().login(email, password).await() } as ApiResult.Success).data
        repository().saveSecretKey(login.secretKey)
        repository().saveMemberId(login.memberId)
        repository().saveEmail(email)
        repository().savePassword(password)
    }

    /** The next screen that was started, waiting for it. */
    protected fun nextScreen(): Intent {
        var next: Intent? = null
        // nextStartedActivity takes the intent off the shadow's queue, so each call returns a
        // later started screen, not the same one again.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { next = it } != null }
        return next!!
    }

    /** The message of the dialog shown last, if it is still showing and has one (a progress dialog has none). */
    protected fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.takeIf { it.isNotEmpty() }

    protected fun text(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** The views under this one (or this one) whose text holds [text]. */
    private fun View.viewsWithText(text: String): List<View> =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /** Whether this view or one inside it shows [text]. */
    protected fun View.shows(text: String): Boolean = viewsWithText(text).isNotEmpty()

    /** The shown view under this one that reads exactly this text, as a user finds it. */
    protected fun View.withText(text: String): TextView =
        viewsWithText(text).first { it.isShown && (it as TextView).text.toString() == text } as TextView

    /** Whether the backend stand-in takes this e-mail and password at login (this renews the member's key). */
    protected fun backendAccepts(email: String, password: String): Boolean = try {
        // Refused from the store means the login was turned down and gives false; any other
        // exception propagates to the test.
        server.store.answer("MemberLogin", JsonObject().apply { addProperty("email", email); addProperty("password", password) }, null, server.url)
        true
    } catch (e: backend.BackendStore.Refused) {
        false
    }

    /** Fills in the Login screen and taps Log in; returns the screen. */
    protected fun logIn(email: String = "demo@example.com", password: String = "Demo#2024"): LoginActivity {
        val login = open<LoginActivity>().get()
        login.view<TextView>(R.id.loginUsername).text = email
        login.view<TextView>(R.id.loginPassword).text = password
        // Only taps Log in; the caller waits for the result, as memberLogsIn does with nextScreen.
        login.view<TextView>(R.id.tvLogin).performClick()
        return login
    }

    /** The demo member logs in on the Login screen; returns the Home screen it starts. */
    protected fun memberLogsIn(): Intent {
        logIn()
        return nextScreen()
    }

    /** Taps the spinner and then the row of its drop-down that reads [row], as AppCompatSpinner's popup shows them. */
    protected fun Spinner.pickRow(row: String) {
        performClick()
        // Idling after the click lets the popup appear before latestPopupWindow is read.
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The popup's content is either the ListView itself or a group whose first child is the
        // ListView.
        val list = popup.contentView as? ListView ?: (popup.contentView as ViewGroup).getChildAt(0) as ListView
        val view = (0 until list.childCount).map { list.getChildAt(it) }.first { (it as TextView).text == row }
        val position = list.getPositionForView(view)
        // The item click uses the row's adapter position and id; the last idle delivers the
        // selection to the spinner.
        list.performItemClick(view, position, list.getItemIdAtPosition(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The country that the backend holds for the member logged in on the phone. */
    protected fun savedCountryId(): Int? =
        (runBlocking { repository().fetchMemberById(repository().getMemberId()).await() } as ApiResult.Success).data.countryId

    /** Opens the side menu with the screen's menu button and picks the item with this number. */
    protected fun Activity.pickMenuItem(number: String) {
        view<View>(R.id.menuButton).performClick()
        // Menu items are found by their tag, which holds the item's number as a string.
        window.decorView.findViewWithTag<View>(number).performClick()
    }
}
