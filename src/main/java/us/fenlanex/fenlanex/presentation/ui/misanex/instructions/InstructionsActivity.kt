/*
 * Shows a dialog-style defibrillator guide whose six steps expand and collapse when their buttons
 * are tapped. Each toggle shows or hides a step layout, rotates that step's arrow, and records the
 * layout's tag in currentTag. The layout transition on the container then scrolls to a section
 * only when it is visible and its tag equals currentTag. initViews loads the typeface before
 * calling applyLinkSpans, because spans are only added when typeface is non-null. Those spans bold
 * key phrases and make the emergency number a tappable dial link.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.instructions

import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.ui.base.BaseDialogActivity
import app.ui.emptystate.LinkSpan
import app.ui.emptystate.bindClick
import app.geo.CourseManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import defibrillator.DefibrillatorPresenter
import us.fenlanex.fenlanex.R
import app.binding.ActivityInstructionsBinding
import util.scrollToView
import java.util.Locale
import kotlin.text.lowercase

class InstructionsActivity : BaseDialogActivity<ActivityInstructionsBinding>(
    ActivityInstructionsBinding::inflate
){

    /**
     * Stays null until initViews loads it. While it is null, applyLinkSpans adds no spans at all.
     */
    private var typeface: Typeface? = null
    /**
     * Holds the tag of the step layout toggled last. endTransition uses it so that only that
     * section is scrolled to, not other views moved by the same layout change.
     */
    private var currentTag = ""

    override val viewModel: DefibrillatorPresenter by viewModel()
    private val courseManager: CourseManager by inject()

    private fun animateArrow(iv: AppCompatImageView, isOpen: Boolean) {
        // Starts from the arrow's current rotation rather than a fixed angle, so the arrow turns
        // from wherever it is toward 180 (open) or 0 (closed).
        val start = iv.rotation
        val end = if (isOpen) 180f else 0f

        ValueAnimator.ofFloat(start, end).apply {
            duration = 300
            addUpdateListener {
                iv.rotation = it.animatedValue as Float
            }
            start()
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun toggleStep1(view: View) {
        // Only GONE counts as closed. A layout that is VISIBLE or INVISIBLE is hidden by this
        // toggle.
        val isOpening = binding.layoutStep1.visibility == View.GONE
        binding.layoutStep1.visibility = if (isOpening) View.VISIBLE else View.GONE
        animateArrow(binding.ivStep1, isOpening)
        // This is set on both opening and closing. After a close, endTransition ignores the view
        // because it is no longer VISIBLE. A null tag becomes the string "null", but endTransition
        // still skips it because its tag is null.
        currentTag = binding.layoutStep1.tag.toString()
    }

    private fun toggleStep2(view: View) {
        val isOpening = binding.layoutStep2.visibility == View.GONE
        binding.layoutStep2.visibility = if (isOpening) View.VISIBLE else View.GONE
        animateArrow(binding.ivStep2, isOpening)
        currentTag = binding.layoutStep2.tag.toString()
    }

    private fun toggleStep3(view: View) {
        val isOpening = binding.layoutStep3.visibility == View.GONE
        binding.layoutStep3.visibility = if (isOpening) View.VISIBLE else View.GONE
        animateArrow(binding.ivStep3, isOpening)
        currentTag = binding.layoutStep3.tag.toString()
    }

    private fun toggleStep4(view: View) {
        val isOpening = binding.layoutStep4.visibility == View.GONE
        binding.layoutStep4.visibility = if (isOpening) View.VISIBLE else View.GONE
        animateArrow(binding.ivStep4, isOpening)
        currentTag = binding.layoutStep4.tag.toString()
    }

    private fun toggleStep5(view: View) {
        val isOpening = binding.layoutStep5.visibility == View.GONE
        binding.layoutStep5.visibility = if (isOpening) View.VISIBLE else View.GONE
        animateArrow(binding.ivStep5, isOpening)
        currentTag = binding.layoutStep5.tag.toString()
    }

    private fun toggleStep6(view: View) {
        val isOpening = binding.layoutStep6.visibility == View.GONE
        binding.layoutStep6.visibility = if (isOpening) View.VISIBLE else View.GONE
        animateArrow(binding.ivStep6, isOpening)
        currentTag = binding.layoutStep6.tag.toString()
    }

    /**
     * Builds a tel: URI from the emergency_number resource and opens it with ACTION_VIEW.
     */
    private fun make999Call() {
        val number = resources.getString(R.string.emergency_number)
        val uri = Uri.parse("tel:$number")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun initViews() {
        setTitleText(R.string.title_defibrillator)
        binding.toolbar.backButton.setOnClickListener(::onBackClicked)
        // INVISIBLE keeps the menu button's space in the toolbar. Making it unclickable and
        // unfocusable also stops it from reacting to taps or keyboard navigation.
        binding.toolbar.menuButton.visibility = View.INVISIBLE
        binding.toolbar.menuButton.isClickable = false
        binding.toolbar.menuButton.isFocusable = false
        typeface = ResourcesCompat.getFont(this, R.font.source_sans_pro_regular)
        binding.sv.isSmoothScrollingEnabled = true
        // Listen to layout changes and after transition end scroll to view,
        // only when it's the view we want to scroll to
        val transition = LayoutTransition().apply {
            // With DISAPPEARING disabled, a collapsing step vanishes without animation. Only
            // appearing and change transitions run.
            disableTransitionType(LayoutTransition.DISAPPEARING)
        }

        transition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(transition: LayoutTransition,
                                         container: ViewGroup, view: View, transitionType: Int) {

            }

            override fun endTransition(transition: LayoutTransition,
                                       container: ViewGroup, view: View?, transitionType: Int) {
                // endTransition fires for every animated child, including siblings that only shift
                // position. The tag comparison uses equals, so only the section whose tag string
                // equals currentTag is scrolled into view.
                if (view != null && view.tag != null && view.visibility == View.VISIBLE &&
                    view.tag == currentTag) {
                    binding.sv.scrollToView(view)
                }
            }
        })

        // Visibility changes inside container are animated by this transition, and its end
        // callback drives the scrolling.
        binding.container.layoutTransition = transition

        binding.btStep1.bindClick(::toggleStep1)
        binding.btStep2.bindClick(::toggleStep2)
        binding.btStep3.bindClick(::toggleStep3)
        binding.btStep4.bindClick(::toggleStep4)
        binding.btStep5.bindClick(::toggleStep5)
        binding.btStep6.bindClick(::toggleStep6)

        // This runs after typeface is assigned above. Otherwise none of these calls would add a
        // span.
        applyLinkSpans(binding.tvStep1Task1, getString(R.string.instructions_step_heart_text))
        applyLinkSpans(binding.tvStep1Task2, getString(R.string.text_if_not_breathing))
        // Two keys on one view each get their own span if found.
        applyLinkSpans(binding.tvStep2Task4, getString(R.string.instructions_step_12_paragraph2), getString(R.string.instructions_step_12_paragraph3))
        applyLinkSpans(binding.tvStep2Task5, getString(R.string.text_cpr_reminder))
        applyLinkSpans(binding.tvStep3Task1, getString(R.string.instructions_step_3_highlight))
        applyLinkSpans(binding.tvBottom, getString(R.string.text_if_conscious))
        // The key here is the emergency number itself, so the title becomes a dial link outside
        // German locales.
        applyLinkSpans(binding.titleTV, getString(R.string.emergency_number))
    }


    /*
        Highlights every key found in the view's text.
        A key containing the emergency number becomes a link that dials it,
        unless the current locale is treated as German.
    */
    fun applyLinkSpans(view: AppCompatTextView, vararg keys: String) {

        val emergencyString = getString(R.string.emergency_number)
        val currentLocale = Locale.getDefault()
        // Only the exact locales de and de_DE count as German. For example, de_AT or de_CH still
        // get the dial link.
        val isGerman =
            currentLocale == Locale.GERMAN || currentLocale == Locale.GERMANY

        // Copies the view's current text so spans can be added, then assigned back at the end.
        val str = SpannableString(view.text)

        // Each key matches case-insensitively, and only its first occurrence is styled. For
        // example, the text "Call 999 now" with key "999" gives startIndex 5.
        keys.forEach { thisString ->
            val startIndex = view.text.toString().lowercase()
                .indexOf(thisString.lowercase())
            // Continuing the example, 5 + 3 = 8, so the span covers "999".
            val endIndex = startIndex + thisString.length

            // A key that is not found gives -1 and is skipped. The length check keeps the span end
            // within the text.
            if (startIndex > -1 && endIndex <= view.text.length) {
                typeface?.let {
                    // Any key that contains the emergency number becomes a dial link. All other
                    // keys are set in bold.
                    if (thisString.contains(emergencyString) && !isGerman)
                        str.setSpan(
                            LinkSpan(it) {
                                make999Call()
                            },
                            startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        ).also {
                            // LinkMovementMethod lets the clickable span receive taps. Without it,
                            // the link would render but do nothing.
                            view.movementMethod = LinkMovementMethod()
                        }
                    else
                        str.setSpan(
                            StyleSpan(Typeface.BOLD), startIndex, endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                }
            }
        }
        // Replaces the text with the spanned copy. If no key matched, the content is unchanged.
        view.text = str
    }
}
