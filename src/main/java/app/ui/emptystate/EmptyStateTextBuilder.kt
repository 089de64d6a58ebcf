package app.ui.emptystate

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.ErrorType
import java.util.Locale

/**
 * Fills the description view with the message for the given state, with its action
 * part highlighted and clickable.
 */
class EmptyStateTextBuilder(txtDescription: AppCompatTextView, type: ErrorType,
                            onErrorClick: (ErrorType?) -> Unit) {

    private val actionLabel: String
    private val linkLabel: String
    private val titleLabel: String
    private val networkErrorLabel: String
    private val courseEmptyLabel: String
    private val gpsDisabledLabel: String
    private val permissionsLabel: String
    private val locationHintLabel: String
    private val searchHintLabel: String
    private val noLocationLabel: String
    private val loadingLabel: String
    private val internalErrorMessage: String
    private val searchEmptyMessage: Spannable
    private val networkErrorMessage: Spannable
    private val gpsDisabledMessage: Spannable
    private val permissionsMessage: Spannable
    private val locationHintMessage: Spannable
    private val loadingMessage: Spannable
    private val searchHintMessage: Spannable
    private val noLocationMessage: Spannable
    private val highlightColor: Int

    private var stateType: ErrorType
    /**
     * One span instance is attached to every message; each SpannableString holds its own
     * reference, and all clicks report the same stateType.
     */
    private val clickListener: ErrorClickSpan

    init {
        val contextResources = txtDescription.context.resources
        // All labels are upper-cased with Locale.ROOT so the result does not depend on the device
        // language's case rules, and searches for the action and link words compare strings cased
        // the same way.
        actionLabel = contextResources.getString(R.string.empty_state_action)
                .uppercase(Locale.ROOT)
        linkLabel = contextResources.getString(R.string.empty_state_link).uppercase(Locale.ROOT)
        titleLabel = contextResources.getString(R.string.empty_state_title).uppercase(Locale.ROOT)

        networkErrorLabel = contextResources
                .getString(R.string.empty_state_network_message).uppercase(Locale.ROOT)
        courseEmptyLabel = contextResources
                .getString(R.string.empty_state_course_empty).uppercase(Locale.ROOT)
        gpsDisabledLabel = contextResources
                .getString(R.string.empty_state_gps).uppercase(Locale.ROOT)
        permissionsLabel = contextResources
                .getString(R.string.empty_state_permissions_message).uppercase(Locale.ROOT)
        locationHintLabel = contextResources
                .getString(R.string.empty_state_location_hint).uppercase(Locale.ROOT)
        searchHintLabel = txtDescription.context.resources
                .getString(R.string.empty_state_search_hint).uppercase(Locale.ROOT)
        noLocationLabel = contextResources
                .getString(R.string.empty_state_no_location).uppercase(Locale.ROOT)
        loadingLabel = txtDescription.context.resources
                .getString(R.string.empty_state_default).uppercase(Locale.ROOT)

        internalErrorMessage = txtDescription.context
                .getString(R.string.error_internal).uppercase(Locale.ROOT)
        // The search-empty message is built from the title text and searched for the link word
        // rather than the action word used by the other messages.
        searchEmptyMessage = SpannableString(titleLabel)
        networkErrorMessage = SpannableString(networkErrorLabel)
        gpsDisabledMessage = SpannableString(gpsDisabledLabel)
        permissionsMessage = SpannableString(permissionsLabel)
        locationHintMessage = SpannableString(locationHintLabel)
        loadingMessage = SpannableString(loadingLabel)
        searchHintMessage = SpannableString(searchHintLabel)
        noLocationMessage = SpannableString(noLocationLabel)

        highlightColor = ContextCompat.getColor(txtDescription.context,
                R.color.orange_700)
        stateType = type
        clickListener = ErrorClickSpan(onErrorClick)

        // The link word must occur in the title text after both are upper-cased; if it does not,
        // indexOf returns -1 and setSpan throws for a negative end, so a translation that drops or
        // rewords the link word breaks construction for every state.
        searchEmptyMessage.setSpan(ForegroundColorSpan(Color.WHITE), 0,
                titleLabel.uppercase(Locale.ROOT).indexOf(linkLabel.uppercase(Locale.ROOT)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Span layout: white before the match, clickable plus highlight colour over the match,
        // white after it. With a 20-character label whose link word starts at 12 and is 4 long,
        // the ranges are [0,12), [12,16) and [16,20).
        searchEmptyMessage.setSpan(
                clickListener,
                titleLabel.uppercase(Locale.ROOT).indexOf(linkLabel.uppercase(Locale.ROOT)),
                titleLabel.uppercase(Locale.ROOT).indexOf(linkLabel.uppercase(Locale.ROOT)) + linkLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The highlight colour span covers exactly the clickable range so the tappable word is the
        // only coloured part.
        searchEmptyMessage.setSpan(ForegroundColorSpan(highlightColor),
                titleLabel.uppercase(Locale.ROOT).indexOf(linkLabel.uppercase(Locale.ROOT)),
                titleLabel.uppercase(Locale.ROOT).indexOf(linkLabel.uppercase(Locale.ROOT)) + linkLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        searchEmptyMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                titleLabel.uppercase(Locale.ROOT).indexOf(linkLabel.uppercase(Locale.ROOT)) + linkLabel.length,
                searchEmptyMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Same rule as the title: the action word must appear inside each label that gets spans,
        // or indexOf yields -1 and setSpan throws. The check runs for all seven spanned messages
        // even when only one is shown, so one bad string fails every state.
        networkErrorMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                0,
                networkErrorLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        networkErrorMessage.setSpan(clickListener, networkErrorLabel.uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)), networkErrorLabel
                .uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        networkErrorMessage.setSpan(ForegroundColorSpan(highlightColor), networkErrorLabel
                .uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                networkErrorLabel.uppercase(Locale.ROOT)
                        .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        networkErrorMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                networkErrorLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                networkErrorMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        gpsDisabledMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                0,
                gpsDisabledLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        gpsDisabledMessage.setSpan(clickListener, gpsDisabledLabel.uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)), gpsDisabledLabel
                .uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        gpsDisabledMessage.setSpan(ForegroundColorSpan(highlightColor), gpsDisabledLabel
                .uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                gpsDisabledLabel.uppercase(Locale.ROOT)
                        .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        gpsDisabledMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                gpsDisabledLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                gpsDisabledMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        permissionsMessage.setSpan(
                ForegroundColorSpan(Color.WHITE),
                0, permissionsLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        permissionsMessage.setSpan(clickListener, permissionsLabel.uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)), permissionsLabel
                .uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        permissionsMessage.setSpan(ForegroundColorSpan(highlightColor), permissionsLabel
                .uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                permissionsLabel.uppercase(Locale.ROOT)
                        .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        permissionsMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                permissionsLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                permissionsMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        locationHintMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                0,
                locationHintLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        locationHintMessage.setSpan(clickListener, locationHintLabel.uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)), locationHintLabel
                .uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        locationHintMessage.setSpan(ForegroundColorSpan(highlightColor), locationHintLabel
                .uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                locationHintLabel.uppercase(Locale.ROOT)
                        .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        locationHintMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                locationHintLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                locationHintMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        searchHintMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                0,
                searchHintLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        searchHintMessage.setSpan(clickListener, searchHintLabel.uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)), searchHintLabel
                .uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        searchHintMessage.setSpan(ForegroundColorSpan(highlightColor), searchHintLabel
                .uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                searchHintLabel.uppercase(Locale.ROOT)
                        .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        searchHintMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                searchHintLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                searchHintMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        noLocationMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                0,
                noLocationLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        noLocationMessage.setSpan(clickListener, noLocationLabel.uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)), noLocationLabel
                .uppercase(Locale.ROOT)
                .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        noLocationMessage.setSpan(ForegroundColorSpan(highlightColor), noLocationLabel
                .uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)),
                noLocationLabel.uppercase(Locale.ROOT)
                        .indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        noLocationMessage.setSpan(ForegroundColorSpan(Color.WHITE),
                noLocationLabel.uppercase(Locale.ROOT).indexOf(actionLabel.uppercase(Locale.ROOT)) + actionLabel.length,
                noLocationMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The loading text has no action part, so the whole string is white and nothing in it is
        // clickable.
        loadingMessage.setSpan(ForegroundColorSpan(Color.WHITE), 0,
                loadingMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Sets the colour the view paints behind a link while it is pressed.
        txtDescription.setHighlightColor(highlightColor)
        // Without a link movement method the text view does not pass touches to ClickableSpan, so
        // onClick would never run.
        txtDescription.movementMethod = LinkMovementMethod.getInstance()

        // Only the chosen message is assigned; the rest are built but not shown. CourseEmpty and
        // Internal get plain upper-cased strings with no spans, so they have no clickable part.
        // Types not listed leave the view's text unchanged.
        when (type) {
            ErrorType.CourseEmpty -> txtDescription.text = courseEmptyLabel
            ErrorType.SearchEmpty -> txtDescription.text = searchEmptyMessage
            ErrorType.DisabledGPS -> txtDescription.text = gpsDisabledMessage
            ErrorType.MissingPermissions -> txtDescription.text = permissionsMessage
            ErrorType.Internal -> txtDescription.text = internalErrorMessage
            ErrorType.NetworkError -> txtDescription.text = networkErrorMessage
            ErrorType.NoLocation -> {
                txtDescription.text = noLocationMessage
                txtDescription.text = noLocationMessage
            }
            else -> {}
        }

    }

    /**
     * Inner class so the click reads the outer stateType when tapped rather than a copy taken at
     * construction.
     */
    private inner class ErrorClickSpan(private val onErrorClick: (ErrorType?) -> Unit) : ClickableSpan() {

        override fun onClick(widget: View) {
            // Passes the type given at construction; the callback accepts null but this call never
            // passes it.
            onErrorClick(stateType)
        }
    }
}
