/*
 * Builds the message shown in a list row for an error or empty state, turning one upper-cased word
 * of most messages into a tappable link in the accent colour. The constructor resolves every
 * string once and decorates each SpannableString with its spans. setErrorType then only picks
 * which prepared text goes into the TextView. Tapping the link calls onErrorClick with whatever
 * ErrorType was set last, because the one shared link span reads that field at click time.
 */
package app.ui.base

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.binding.CaptionBinding

/**
 * showAction chooses, for the location-related types, between the plain text and the variant built
 * from the action string, and it stays fixed for the life of the holder. onErrorClick is not
 * stored as a field here; only the link span captures it.
 */
class ErrorStateViewHolder(
    private val binding: CaptionBinding,
    private val showAction: Boolean,
    onErrorClick: (ErrorType) -> Unit
) : BaseViewHolder(binding.root) {

    /**
     * Written by setErrorType and read by ErrorLinkSpan.onClick. Because it is lateinit, reading
     * it before the first setErrorType would throw. setErrorType assigns it before putting any
     * linked text on screen.
     */
    private lateinit var errorType: ErrorType
    private val errorMessage: AppCompatTextView = binding.errorMessage
    private val context: Context = binding.root.context

    /**
     * actionWord is the word searched for in every spanned text except the search-empty one, which
     * uses searchActionWord. All texts are upper-cased here, so the later indexOf calls compare
     * upper case with upper case.
     */
    private val actionWord = context.resources.getString(R.string.caption_action_text).uppercase()
    private val searchActionWord = context.resources.getString(R.string.search_course_action_text).uppercase()
    private val searchEmptyText = context.resources.getString(R.string.search_empty_caption).uppercase()
    private val networkErrorText = context.resources.getString(R.string.error_generic).uppercase()
    private val courseEmptyText = context.resources.getString(R.string.error_course_empty).uppercase()
    private val disabledGpsText = context.resources.getString(R.string.location_disabled).uppercase()
    private val missingPermissionsText = context.resources.getString(R.string.location_no_permission).uppercase()
    private val disabledGpsActionText = context.resources.getString(R.string.location_disabled_action).uppercase()
    private val missingPermissionsActionText = context.resources.getString(R.string.location_no_permission_action).uppercase()
    private val noLocationText = context.resources.getString(R.string.location_requested).uppercase()
    private val noLocationActionText = context.resources.getString(R.string.location_requested_action).uppercase()
    private val internalErrorText = context.getString(R.string.error_internal).uppercase()
    /**
     * Each spanned text wraps one of the upper-cased strings above. courseEmptyText and
     * internalErrorText get no wrapper and are shown without a link.
     */
    private val searchEmptySpan: Spannable = SpannableString(searchEmptyText)
    private val networkErrorSpan: Spannable = SpannableString(networkErrorText)
    private val disabledGpsSpan: Spannable = SpannableString(disabledGpsText)
    private val missingPermissionsSpan: Spannable = SpannableString(missingPermissionsText)
    private val disabledGpsActionSpan: Spannable = SpannableString(disabledGpsActionText)
    private val noLocationActionSpan: Spannable = SpannableString(noLocationActionText)
    private val missingPermissionsActionSpan: Spannable = SpannableString(missingPermissionsActionText)
    private val noLocationSpan: Spannable = SpannableString(noLocationText)
    private val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
    /**
     * A single ClickableSpan instance is attached to all eight spanned texts. It holds no per-text
     * data, so every link reports the current errorType.
     */
    private val linkSpan = ErrorLinkSpan(onErrorClick)

    /**
     * Every text must contain its action word: if indexOf returns -1, setSpan gets a negative
     * start and throws, so the holder cannot be built. Most texts get four spans: white from 0 to
     * the word, the link over the word, the accent colour over the word, and white from the word's
     * end to the text's end. For example, take a text "NO NETWORK. RETRY" with the word "RETRY".
     * The word starts at 12, so white covers 0 to 12, link and accent cover 12 to 17, and the last
     * white span covers 17 to 17 and is empty.
     */
    init {
        searchEmptySpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            searchEmptyText
                .uppercase()
                .indexOf(searchActionWord.uppercase()),
            SPAN_EXCLUSIVE_EXCLUSIVE)
        // The link span is added before the accent colour span. The accent colour is therefore
        // applied after the ClickableSpan's default link styling, and the word shows in the accent
        // colour rather than the theme's link colour.
        searchEmptySpan.setSpan(linkSpan,
            searchEmptyText
                .uppercase()
                .indexOf(searchActionWord.uppercase()),
            searchEmptyText
                .uppercase()
                .indexOf(searchActionWord.uppercase()) + searchActionWord.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)
        // Uses the same range as the link span above; only the colour differs.
        searchEmptySpan.setSpan(ForegroundColorSpan(accentColor),
            searchEmptyText
                .uppercase()
                .indexOf(searchActionWord.uppercase()),
            searchEmptyText
                .uppercase()
                .indexOf(searchActionWord.uppercase()) + searchActionWord.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)

        // If the action word ends the text, the start equals the length and this span is empty,
        // which setSpan accepts.
        searchEmptySpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            searchEmptyText
                .uppercase()
                .indexOf(searchActionWord.uppercase()) + searchActionWord.length,
            searchEmptySpan.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)


        // The network, GPS, permission and no-location texts below repeat the four-span pattern,
        // using actionWord in place of searchActionWord.
        networkErrorSpan.setSpan(ForegroundColorSpan(Color.WHITE),
            0,
            networkErrorText
                .uppercase()
                .indexOf(actionWord.uppercase()), SPAN_EXCLUSIVE_EXCLUSIVE)
        networkErrorSpan.setSpan(linkSpan, networkErrorText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            networkErrorText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        networkErrorSpan.setSpan(ForegroundColorSpan(accentColor), networkErrorText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            networkErrorText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        networkErrorSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            networkErrorText
                .uppercase()
                .indexOf(actionWord.uppercase()) + actionWord.length,
            networkErrorSpan.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)


        // DISABLED GPS
        disabledGpsSpan.setSpan(ForegroundColorSpan(Color.WHITE),
            0,
            disabledGpsText
                .uppercase()
                .indexOf(actionWord.uppercase()), SPAN_EXCLUSIVE_EXCLUSIVE)
        // The end index adds actionWord.length to the match position. This relies on the word
        // appearing in the text exactly as it is in actionWord, which both being upper-cased from
        // resources supports.
        disabledGpsSpan.setSpan(linkSpan, disabledGpsText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            disabledGpsText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        disabledGpsSpan.setSpan(ForegroundColorSpan(accentColor), disabledGpsText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            disabledGpsText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        disabledGpsSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            disabledGpsText
                .uppercase()
                .indexOf(actionWord.uppercase()) + actionWord.length,
            disabledGpsSpan.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)


        // MISSING PERMISSIONS
        missingPermissionsSpan.setSpan(ForegroundColorSpan(Color.WHITE),
            0,
            missingPermissionsText
                .uppercase()
                .indexOf(actionWord.uppercase()), SPAN_EXCLUSIVE_EXCLUSIVE)
        // The permission text shares the same actionWord as the GPS text, so both strings must
        // contain that same word for their links to land on it.
        missingPermissionsSpan.setSpan(linkSpan, missingPermissionsText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            missingPermissionsText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        missingPermissionsSpan.setSpan(ForegroundColorSpan(accentColor), missingPermissionsText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            missingPermissionsText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        missingPermissionsSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            missingPermissionsText
                .uppercase()
                .indexOf(actionWord.uppercase()) + actionWord.length,
            missingPermissionsSpan.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)

        // DISABLED GPS ACTION
        disabledGpsActionSpan.setSpan(ForegroundColorSpan(Color.WHITE),
            0,
            disabledGpsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()), SPAN_EXCLUSIVE_EXCLUSIVE)
        // The action variants are built the same way. setErrorType decides which text of each pair
        // is shown, using showAction.
        disabledGpsActionSpan.setSpan(linkSpan, disabledGpsActionText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            disabledGpsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        disabledGpsActionSpan.setSpan(ForegroundColorSpan(accentColor),
            disabledGpsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()),
            disabledGpsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        disabledGpsActionSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            disabledGpsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()) + actionWord.length,
            disabledGpsActionSpan.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)

        // MISSING PERMISSIONS ACTION
        missingPermissionsActionSpan.setSpan(ForegroundColorSpan(Color.WHITE),
            0,
            missingPermissionsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()),
            SPAN_EXCLUSIVE_EXCLUSIVE)
        missingPermissionsActionSpan.setSpan(linkSpan, missingPermissionsActionText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            missingPermissionsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        missingPermissionsActionSpan.setSpan(ForegroundColorSpan(accentColor),
            missingPermissionsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()),
            missingPermissionsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        missingPermissionsActionSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            missingPermissionsActionText
                .uppercase()
                .indexOf(actionWord.uppercase()) + actionWord.length,
            missingPermissionsActionSpan.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)

        // NO LOCATION
        noLocationSpan.setSpan(ForegroundColorSpan(Color.WHITE),
            0,
            noLocationText
                .uppercase()
                .indexOf(actionWord.uppercase()), SPAN_EXCLUSIVE_EXCLUSIVE)
        // When showAction is false, this is the text shown for NoLocation, and its link still
        // calls onErrorClick with NoLocation.
        noLocationSpan.setSpan(linkSpan, noLocationText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            noLocationText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        noLocationSpan.setSpan(ForegroundColorSpan(accentColor), noLocationText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            noLocationText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        noLocationSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            noLocationText
                .uppercase()
                .indexOf(actionWord.uppercase()) + actionWord.length,
            noLocationSpan.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)

        // NO LOCATION ACTION: white over its full length, then the link and accent colour on the
        // action word.
        noLocationActionSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            noLocationActionSpan.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)
        // The accent span must come after the full-length white span. Spans of equal priority are
        // applied in the order they were added, so swapping them would paint the word white.
        noLocationActionSpan.setSpan(linkSpan, noLocationActionText
            .uppercase()
            .indexOf(actionWord.uppercase()),
            noLocationActionText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        noLocationActionSpan.setSpan(ForegroundColorSpan(accentColor),
            noLocationActionText
                .uppercase()
                .indexOf(actionWord.uppercase()),
            noLocationActionText
                .uppercase()
                .indexOf(actionWord.uppercase()) +
                    actionWord.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Switches the row's single TextView between the prepared texts. Calling it again with another
     * type replaces the text and points the shared link at the new type.
     */
    fun setErrorType(type: ErrorType) {
        errorType = type
        prepareView(errorMessage)
        // highlightColor is the background drawn behind the link while it is pressed.
        errorMessage.highlightColor = accentColor
        // Without LinkMovementMethod the TextView does not route touches to a ClickableSpan, so
        // the link would not respond.
        errorMessage.movementMethod = LinkMovementMethod.getInstance()
        when (type) {
            // None leaves the view's text unchanged, so it keeps whatever it showed before.
            // errorType is still updated, so a link left over from an earlier text would report
            // None.
            ErrorType.None -> { }
            ErrorType.NoLocation -> {
                errorMessage.text = noLocationSpan
                errorMessage.text =
                    if (showAction) noLocationActionSpan else noLocationSpan
            }
            // CourseEmpty and Internal show a plain string, so they have no tappable part and
            // never reach onErrorClick.
            ErrorType.CourseEmpty -> errorMessage.text = courseEmptyText
            ErrorType.NetworkError -> errorMessage.text = networkErrorSpan
            ErrorType.SearchEmpty -> errorMessage.text = searchEmptySpan
            // For DisabledGPS and MissingPermissions, as for NoLocation, showAction picks the
            // variant built from the action string. Both variants carry a link.
            ErrorType.DisabledGPS ->
                errorMessage.text =
                    if (showAction) disabledGpsActionSpan else disabledGpsSpan
            ErrorType.MissingPermissions ->
                errorMessage.text =
                    if (showAction) missingPermissionsActionSpan else missingPermissionsSpan
            // internalErrorText was read with context.getString rather than through resources,
            // which resolves the same string.
            ErrorType.Internal -> errorMessage.text = internalErrorText
        }
    }

    /**
     * An inner class, so onClick can read the enclosing holder's errorType at tap time instead of
     * a type fixed when the span was created.
     */
    private inner class ErrorLinkSpan(private val onErrorClick: (ErrorType) -> Unit) : ClickableSpan() {
        override fun onClick(view: View) {
            // The tapped view is ignored; the callback receives only the type.
            onErrorClick(errorType)
        }
    }
}
