/*
 * Adds helpers for member screens on the course: they set GPS permission and provider state, feed
 * location fixes, switch the shadow network on or off and store a paired product in PrefsStore.
 * List helpers first force a layout pass on a RecyclerView, then read the shown texts of its rows
 * or tap a text at its centre. ScreenTest's withText finds the view to tap.
 */
package us.fenlanex.fenlanex.presentation.ui

import android.Manifest
import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import repository.product.Product
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Screens of a member on the course: logged in as the demo member, with GPS from the location shadow. */
abstract class RoundsScreenTest : ScreenTest() {
    protected val app get() = RuntimeEnvironment.getApplication()
    private val locations get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * A denied permission is only left ungranted, never revoked, so it holds only if nothing
     * earlier in the test granted it.
     */
    protected fun gps(granted: Boolean = true, enabled: Boolean = true) {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)
    }

    /** A GPS fix at the point, as the location shadow gives it. */
    protected fun fix(lat: Double, lon: Double) = shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
        // carries current times on both clocks.
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })

    /** Whether the device has a network, as the connectivity shadow tells it. */
    protected fun online(connected: Boolean) = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
        if (connected) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        else ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))

    /** A paired device, as pairing leaves it in the preferences. */
    protected fun pairDevice() = GlobalContext.get().get<PrefsStore>().saveProduct(Product(name = "M5 Watch", id_product = 192), null)

    /** The texts of the list's rows as laid out now. */
    protected fun RecyclerView.rows(): List<String> {
        // An exact 1080 by 4000 pass lays out only as many rows as fit that height; a row beyond
        // it is not among the children.
        val exactly = View.MeasureSpec.EXACTLY
        measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly))
        layout(0, 0, 1080, 4000)
        // Each row becomes all its shown texts, in view-tree order, joined by single spaces.
        return (0 until childCount).map { getChildAt(it).texts().joinToString(" ") }
    }

    protected fun RecyclerView.row(text: String): View {
        rows()
        // Throws when no laid-out row has a text containing the given text.
        return (0 until childCount).map { getChildAt(it) }.first { it.texts().any { t -> t.contains(text) } }
    }

    /** Taps the list where this text shows, as a finger does: the touch goes to what takes taps under it. */
    protected fun RecyclerView.tap(text: String) {
        rows()
        val shown = withText(text)
        // The tap point is the centre of the shown text, made relative to the list by subtracting
        // both window positions; DOWN then UP at that point makes a click.
        val at = IntArray(2).also { shown.getLocationInWindow(it) }
        val origin = IntArray(2).also { getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - origin[0] + shown.width / 2f, at[1] - origin[1] + shown.height / 2f, 0))
    }

    /** Every shown text of the screen. */
    protected fun Activity.texts(): List<String> = window.decorView.texts()

    /** Taps the link that a caption's text holds. */
    protected fun TextView.tapLink() = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java).first().onClick(this)

    /**
     * A TextView counts if it is shown or merely flagged VISIBLE, so text inside a hidden parent
     * is still listed; other leaf views add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> if (isShown || visibility == View.VISIBLE) listOf(text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
