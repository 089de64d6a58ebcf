/*
 * Starts a local backend server, points the app at it through ApiConfig's system property, and
 * launches the app's launcher activity under Robolectric. It then follows each activity the app
 * starts next and prints the visible non-blank text of every screen. A screen counts as the last
 * one when no new activity is started within 30 steps of 100 ms of looper time.
 */
package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import us.fenlanex.fenlanex.app.MApplication
import us.fenlanex.fenlanex.repository.network.ApiConfig

/**
 * The README's start command, not a test of the suite (its name is outside surefire's test
 * patterns): the backend stand-in on 127.0.0.1, then the app launched by its LAUNCHER intent under
 * Robolectric, printing what each screen shows as the app moves on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MApplication::class)
class StartApp {
    @Test
    fun start() {
        // The port comes from the backend.port system property. Port 0 is passed when that
        // property is not set.
        val server = BackendServer(port = System.getProperty("backend.port")?.toInt() ?: 0).start()
        System.setProperty(ApiConfig.BACKEND_URL_PROPERTY, server.url)
        println("Backend stand-in on ${server.url}")
        val app = RuntimeEnvironment.getApplication()
        // The loop starts from the launcher intent and stops when next is left null.
        var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (next != null) {
            // The started intent must name an explicit component, whose class is loaded by name.
            // setup() takes the activity through its usual start-up calls.
            val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            println("\n== ${screen.javaClass.simpleName}")
            texts(screen.window.decorView).forEach { println("  $it") }
            // next is cleared first, so it ends the loop unless a started activity is found below.
            next = null
            for (step in 1..30) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // The elvis continue skips to the next idle step while nothing has been started.
                // The first started activity ends the wait.
                next = shadowOf(app).nextStartedActivity ?: continue
                break
            }
        }
        server.stop()
    }

    /**
     * Walks the view tree depth-first in child order. Any view that is not VISIBLE drops out
     * together with its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
