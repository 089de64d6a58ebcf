/*
 * Plays a round on the map screen and its side screens, using Robolectric shadows for location,
 * permissions and the main looper. startRound grants location, sets the GPS provider, opens the
 * tee-box screen for course 1001, taps its first tee and opens the map that tap starts. Tests then
 * tap views, send fixes and open the screens those taps start through tap and fromDrawer. Round
 * state is read from the CourseManager and settings from PrefsStore, both taken from Koin. A value
 * that reads the same after round.init() is one the manager keeps across that call.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.geo.CourseManager
import com.elritor.viewer.Course3DRenderer
import com.elritor.viewer.Course3DRendererBase.NavigationMode
import com.elritor.viewer.Course3DViewer
import com.elritor.viewer.SurfaceViewer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.coursefeedback.CourseFeedbackActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.defibrillator.DefibrillatorActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.enterscore.EnterScoreActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.instructions.InstructionsActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.map.MisaNexActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.roundsummary.RoundSummaryActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.scorecard.ScorecardActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.selecthole.SelectHoleActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.settings.MisaNexSettingsActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.teebox.SelectTeeBoxActivity
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/** A round on Harrow Vale (seed course 1001), started from its tee box as the app starts it. */
class PlayRoundTest : ScreenTest() {
    /**
     * Because these are getters, each access fetches the application anew instead of capturing it
     * when the test class is built.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Fetched from Koin on every access, so each read sees the instance that Koin holds at that
     * moment.
     */
    private val round get() = KoinJavaComponent.get<CourseManager>(CourseManager::class.java)
    private val prefs get() = KoinJavaComponent.get<PrefsStore>(PrefsStore::class.java)

    /** Hole 1's tee and green centre in the seed. */
    private val tee = 52.201182 to -1.494268
    private val green = 52.202558 to -1.493587

    /**
     * Both location permissions are always granted; only the GPS provider's state varies, through
     * the gps flag.
     */
    private fun startRound(gps: Boolean = true): MisaNexActivity {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        // The tee-box screen is opened directly, with the course id "1001" as a string and its
        // display name as extras.
        val teeBox = open<SelectTeeBoxActivity>(
            Intent(context, SelectTeeBoxActivity::class.java).putExtra("CourseID", "1001").putExtra("CourseName", "Harrow Vale Golf Club")
        ).get()
        val list = teeBox.view<RecyclerView>(R.id.list)
        // The first row is awaited until it has a click listener, not just until it exists,
        // because performClick on a view with no listener does nothing.
        waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.hasOnClickListeners() == true }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // expect checks that the tee tap started the map before the map is built from that same
        // intent.
        return open<MisaNexActivity>(expect(MisaNexActivity::class.java)).get()
    }

    /**
     * Reads the next started intent and fails unless its component is the given class. The intent
     * is returned so it can be opened or have its flags checked.
     */
    private fun expect(screen: Class<out Activity>): Intent =
        nextScreen().also { assertEquals(screen.name, it.component?.className) }

    /** Taps the view and opens the screen it starts. */
    private fun <T : Activity> tap(from: Activity, id: Int, screen: Class<T>): T {
        from.view<View>(id).performClick()
        idle()
        // idle lets the posted start run before expect reads it. The screen is then built and set
        // up from the exact intent the tap produced, so it receives the same extras.
        return Robolectric.buildActivity(screen, expect(screen)).setup().get()
    }

    /** Opens the map's drawer and the screen its row starts. */
    private fun <T : Activity> fromDrawer(map: MisaNexActivity, row: Int, screen: Class<T>): T {
        // detail_row opens the drawer, and its slide must finish before a row inside the drawer is
        // tapped.
        map.view<View>(R.id.detail_row).performClick()
        idle()
        return tap(map, row, screen)
    }

    /** Lets the drawer's slide (and the action run at its end) finish. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun fix(point: Pair<Double, Double>) {
        // The location gets the current wall time and elapsed-realtime nanos, so it carries a
        // timestamp of now. idle then runs its delivery before the screen is read.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = point.first; longitude = point.second
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle()
    }

    private fun metres(from: Pair<Double, Double>, to: Pair<Double, Double>): Float {
        val metres = FloatArray(1)
        // distanceBetween writes the distance in metres into results[0]. One slot is enough
        // because bearings go in the later slots, which are not needed.
        Location.distanceBetween(from.first, from.second, to.first, to.second, metres)
        return metres[0]
    }

    /**
     * Converts metres to yards by 1.09361 and rounds to the nearest whole yard; for example, 100 m
     * gives 109.361, which becomes 109.
     */
    private fun yards(from: Pair<Double, Double>, to: Pair<Double, Double>) = Math.round(metres(from, to) * 1.09361).toInt()

    /**
     * Called on an activity, this reads a TextView's current text by its view id.
     */
    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun theMapFollowsTheHoleTheFixAndTheShot() {
        val map = startRound()
        assertEquals("1", map.text(R.id.header_text))
        assertTrue(map.text(R.id.detail_text).endsWith(" 4"))

        fix(tee)
        // label_item2 must equal the tee-to-green distance in yards, rounded as yards() rounds it.
        // label_item must be smaller than it and label_item3 larger.
        assertEquals(yards(tee, green), map.text(R.id.label_item2).toInt())
        assertTrue(map.text(R.id.label_item).toInt() < map.text(R.id.label_item2).toInt())
        assertTrue(map.text(R.id.label_item3).toInt() > map.text(R.id.label_item2).toInt())

        // After value_left_text is tapped at the tee, the fix moves 0.0007 degrees of latitude
        // north, and that distance is the one the shot label must show.
        map.view<View>(R.id.value_left_text).performClick()
        val walked = tee.first + 0.0007 to tee.second
        fix(walked)
        // The shot is rounded to whole metres: 77.9 m, which cut to 77 would show a yard less.
        assertEquals("${Math.round(Math.round(metres(tee, walked)) * 1.09361)}y", map.text(R.id.value_left_text))

        // top_row moves forward one hole, which shows both in the header and in round.currentHole.
        map.view<View>(R.id.top_row).performClick()
        assertEquals("2", map.text(R.id.header_text))
        assertEquals(2, round.currentHole)
        // Two taps on row_light from hole 2 land on hole 9: it steps back to 1 and then wraps to
        // the last hole.
        map.view<View>(R.id.row_light).performClick()
        map.view<View>(R.id.row_light).performClick()
        assertEquals("9", map.text(R.id.header_text))
        map.view<View>(R.id.detail_row).performClick()
        idle()
        // rl_location, tapped in the open drawer, must bring the header back from 9 to 1.
        map.view<View>(R.id.rl_location).performClick()
        idle()
        assertEquals("1", map.text(R.id.header_text))

        // header_row must open a dialog; only that the dialog is showing is checked.
        map.view<View>(R.id.header_row).performClick()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun scoresAreEnteredSavedAndKeptForTheNextMap() {
        val map = startRound()
        val score = tap(map, R.id.right_panel, EnterScoreActivity::class.java)
        // Two score taps, one putt and a fairway are entered. hole1 keeps the score label's text
        // before the screen moves on to hole 2.
        repeat(2) { score.view<View>(R.id.ivScorePlus).performClick() }
        score.view<View>(R.id.ivPuttPlus).performClick()
        score.view<View>(R.id.tvFairway).performClick()
        val hole1 = score.text(R.id.labelThird)
        score.view<View>(R.id.ivNextHole).performClick()
        assertEquals("2", score.text(R.id.labelSecond))
        score.view<View>(R.id.ivScorePlus).performClick()
        score.view<View>(R.id.tvSave).performClick()
        // Saving finishes the screen, and the next checks run both before and after round.init().
        assertTrue(score.isFinishing)

        // The total must equal hole 1's text plus hole 2's, both before and after round.init().
        // After the reload there must be one fairway and the current hole must still be 2.
        assertEquals(hole1.toInt() + score.text(R.id.labelThird).toInt(), round.totalScore)
        round.init()
        assertEquals(hole1.toInt() + score.text(R.id.labelThird).toInt(), round.totalScore)
        assertEquals(1, round.totalFairways)
        assertEquals(2, round.currentHole)
    }

    @Test
    fun theScorecardAndTheHolePickerComeFromTheMap() {
        val map = startRound()
        val card = fromDrawer(map, R.id.navScoreCardView, ScorecardActivity::class.java)
        val list = card.view<RecyclerView>(R.id.list)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The adapter must count 9 holes plus one more row, 10 in all.
        assertEquals(9 + 1, list.adapter!!.itemCount)

        val picker = tap(map, R.id.value_left_row, SelectHoleActivity::class.java)
        // value_left_row opened the hole picker, and the view with text "3" picks hole 3 and must
        // finish the picker.
        picker.window.decorView.withText("3").performClick()
        assertTrue(picker.isFinishing)
        // A new map is built from the first map's intent, and round.currentHole must then read 3.
        Robolectric.buildActivity(MisaNexActivity::class.java, map.intent).setup()
        assertEquals(3, round.currentHole)
    }

    @Test
    fun theOpenedDrawerIsOnTheScreen() {
        val map = startRound()
        map.view<View>(R.id.detail_row).performClick()
        idle()
        // The drawer's on-screen x must fall within the window's width once the slide has
        // finished.
        val at = IntArray(2).also { map.view<View>(R.id.navMapView).getLocationOnScreen(it) }
        assertTrue(at[0] < map.window.decorView.width)
    }

    @Test
    fun theSummaryShowsTheRoundAndClosingItGoesHome() {
        val map = startRound()
        tap(map, R.id.right_panel, EnterScoreActivity::class.java).apply {
            // Five score taps and a save give a score. The summary's cell4 must then match
            // round.totalScore, and cell6 the course name.
            repeat(5) { view<View>(R.id.ivScorePlus).performClick() }
            view<View>(R.id.tvSave).performClick()
        }

        val summary = fromDrawer(map, R.id.navMyRoundView, RoundSummaryActivity::class.java)
        assertEquals(round.totalScore.toString(), summary.text(R.id.cell4))
        assertEquals("Harrow Vale Golf Club", summary.text(R.id.cell6))
        // menuButton on the summary must start the scorecard.
        tap(summary, R.id.menuButton, ScorecardActivity::class.java)

        // grid_label must start home with FLAG_ACTIVITY_CLEAR_TASK set. isScoreExist must be false
        // both at once and after round.init().
        summary.view<View>(R.id.grid_label).performClick()
        val home = expect(HomeActivity::class.java)
        // The infix and binds tighter than !=, so this reads (flags and CLEAR_TASK) != 0.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(round.isScoreExist)
        round.init()
        assertFalse(round.isScoreExist)
    }

    @Test
    fun playSettingsAreKeptInThePreferences() {
        val map = startRound()
        val settings = fromDrawer(map, R.id.navSettingsView, MisaNexSettingsActivity::class.java)
        // After these three taps, auto-advance must match key2's checked state, units must be on
        // and the 3D viewer off.
        settings.view<CompoundButton>(R.id.key2).performClick()
        settings.view<View>(R.id.toggle_one).performClick()
        settings.view<View>(R.id.toggle_six).performClick()
        assertEquals(settings.view<CompoundButton>(R.id.key2).isChecked, prefs.isAutoAdvance())
        assertTrue(prefs.isUnits())
        assertFalse(prefs.isViewer3D())

        // Forward then back returns the map to hole 1, where label_item2 must now show the
        // tee-to-green distance as whole metres instead of yards.
        fix(tee)
        map.view<View>(R.id.top_row).performClick()
        map.view<View>(R.id.row_light).performClick()
        assertEquals(Math.round(metres(tee, green)), map.text(R.id.label_item2).toInt())
    }

    @Test
    fun theEmergencyButtonListsTheDefibrillatorsAndTheCprSteps() {
        val map = startRound()
        // icon_image opens the defibrillator screen. Its first entry's name is in tv1, and option2
        // must be GONE.
        val defib = tap(map, R.id.icon_image, DefibrillatorActivity::class.java)
        assertEquals("Clubhouse reception", defib.text(R.id.tv1))
        assertEquals(View.GONE, defib.view<View>(R.id.option2).visibility)
        // button1 must start an intent whose data is the entry's tel: URI.
        defib.view<View>(R.id.button1).performClick()
        val dial = nextScreen()
        assertEquals("tel:+44 1632 960001", dial.data.toString())
        // instructionButton must start the CPR instructions screen.
        tap(defib, R.id.instructionButton, InstructionsActivity::class.java)
    }

    @Test
    fun thePlayMenuOfTheRoundScreensOpensTheRoundScreens() {
        val map = startRound()
        val score = tap(map, R.id.right_panel, EnterScoreActivity::class.java)
        score.view<View>(R.id.menuButton).performClick()
        // The menu view tagged "4" must lead to the scorecard once the looper is idled.
        score.window.decorView.findViewWithTag<View>("4").performClick()
        idle()
        expect(ScorecardActivity::class.java)
    }

    @Test
    fun theCprStepsDialTheEmergencyNumberExceptInGerman() {
        // Opens a new InstructionsActivity on each call, so the title is built under the current
        // default locale, then counts the ClickableSpans in it.
        fun dialLinks(): Int {
            val title = open<InstructionsActivity>().get().view<TextView>(R.id.titleTV).text as Spanned
            return title.getSpans(0, title.length, ClickableSpan::class.java).size
        }
        assertEquals(1, dialLinks())
        val locale = Locale.getDefault()
        // The default locale is global to the JVM, so finally restores it even when the assertion
        // fails.
        try {
            Locale.setDefault(Locale.GERMANY)
            assertEquals(0, dialLinks())
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun withGpsOffTheMapAsksForTheLocationSettings() {
        startRound(gps = false)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The positive button of the GPS dialog must start the location settings action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // generateSequence stops at the first null, so this drains every intent started so far and
        // keeps their actions. The settings action only has to be among them.
        val started = generateSequence { shadowOf(context).nextStartedActivity }.map { it.action }.toList()
        assertTrue(started.contains("android.settings.LOCATION_SOURCE_SETTINGS"))
    }

    @Test
    fun endingARoundWithoutAScoreDiscardsItAndGoesHome() {
        val map = startRound()
        // Moving to hole 2 and choosing navMyRoundView with no score entered must start home with
        // the task cleared. After round.init() the data must no longer be valid.
        map.view<View>(R.id.top_row).performClick()
        map.view<View>(R.id.detail_row).performClick()
        idle()
        map.view<View>(R.id.navMyRoundView).performClick()
        idle()
        assertTrue(expect(HomeActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        round.init()
        assertFalse(round.isDataValid())
    }

    @Test
    fun theCourseFeedbackFormComesFromTheBackendSettingAndItsResultGoesHome() {
        startRound()
        // The feedback screen is opened directly after the round has started.
        val feedback = open<CourseFeedbackActivity>().get()
        val web = shadowOf(feedback.view<WebView>(R.id.webView))
        // trimEnd('/') avoids a double slash when the server URL is joined to the feedback path.
        // The course id must appear between ampersands.
        assertTrue(web.lastLoadedUrl.startsWith(server.url.trimEnd('/') + "/app-feedback/"))
        assertTrue(web.lastLoadedUrl.contains("&id_course=1001&"))
        // The page's bridge is looked up by the name JSReceiver and cast to the screen's receiver
        // class.
        val form = web.getJavascriptInterface("JSReceiver") as CourseFeedbackActivity.CourseFeedbackJsReceiver
        // Intents started earlier are drained so that expect reads the one this result starts.
        while (shadowOf(context).nextStartedActivity != null) Unit
        // A result with Status 1 must start home with the task cleared.
        form.getFeedbackResult("{\"Status\":1}")
        assertTrue(expect(HomeActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun theMapsViewerShowsTheCourseFollowsTheHoleAndFliesOver() {
        val map = startRound()
        val viewer = map.view<Course3DViewer>(R.id.courseView).viewer
        // Frames are drawn by calling onDrawFrame(null) directly, and each check on the renderer
        // follows one such frame.
        val renderer = SurfaceViewer.getMapView(viewer) as Course3DRenderer
        renderer.onDrawFrame(null)
        // The renderer must hold all 9 holes and start on hole 1. After top_row it must be on hole
        // 2.
        assertEquals(9, renderer.holes.size)
        assertEquals(1, renderer.currentHole.holeNumber)

        map.view<View>(R.id.top_row).performClick()
        renderer.onDrawFrame(null)
        assertEquals(2, renderer.currentHole.holeNumber)

        // The fix at the tee comes before the taps. A first tap on label_weight must switch to
        // Flyover, and a second tap must leave it.
        fix(tee)
        map.view<View>(R.id.label_weight).performClick()
        renderer.onDrawFrame(null)
        assertEquals(NavigationMode.Flyover, viewer.navigationMode)
        map.view<View>(R.id.label_weight).performClick()
        renderer.onDrawFrame(null)
        assertFalse(viewer.navigationMode == NavigationMode.Flyover)
    }
}
