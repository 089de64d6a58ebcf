/*
 * Lists up to three defibrillator locations and their phone numbers for the current course, taken
 * from CourseManager, under a caption with the course name and current hole. The size of the
 * defibrillator list decides which of the three rows are shown and filled. Tapping a phone label
 * opens a tel: URI built from that label's text, and the hint opens InstructionsActivity. The
 * toolbar menu button is hidden and disabled, leaving only the back button.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.defibrillator

import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.ui.base.BaseDialogActivity
import app.geo.CourseManager
import defibrillator.DefibrillatorPresenter
import app.ui.emptystate.bindClick
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityDefibrilator2Binding
import us.fenlanex.fenlanex.presentation.ui.misanex.instructions.InstructionsActivity

class DefibrillatorActivity : BaseDialogActivity<ActivityDefibrilator2Binding>(ActivityDefibrilator2Binding::inflate) {
    override val viewModel: DefibrillatorPresenter by viewModel()

    private val courseViewModel: CourseManager by inject()

    override fun initViews() {
        binding.summary.title.text = getString(R.string.TitleDefibTxt)
        binding.summary.backButton.setOnClickListener { onBackPressed() }
        // Invisible rather than gone, so the toolbar keeps its layout; it is also made
        // non-clickable and non-focusable.
        binding.summary.menuButton.isInvisible = true
        binding.summary.menuButton.isClickable = false
        binding.summary.menuButton.isFocusable = false
        // Example: course "Pine Hills" on hole 4 gives "Pine Hills", a line break, then the hole
        // string followed by " 4".
        binding.caption.text = "${courseViewModel.courseName}${System.lineSeparator()}${resources.getString(R.string.hole)} ${courseViewModel.currentHole}"
        binding.apply {
            val defibrillators = courseViewModel.defibrillatorArray
            val maxFontSize = resources.getDimension(R.dimen.misanex_button_textsize)
            // Three or more entries fill all three rows; only the first three are shown.
            when (defibrillators.size) {
                // An empty list hides every row, so only the caption and hint remain.
                0 -> {
                    rowFirst.isVisible = false
                    rowSecond.isVisible = false
                    rowThird.isVisible = false
                }
                // Row one shows entry 0 at the full button text size.
                1 -> {
                    rowSecond.isVisible = false
                    rowThird.isVisible = false
                    rowFirst.isVisible = true
                    title.text = defibrillators[0].location
                    value.text = defibrillators[0].phone
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize)
                }
                2 -> {
                    rowThird.isVisible = false
                    rowFirst.isVisible = true
                    title.text = defibrillators[0].location
                    value.text = defibrillators[0].phone
                    rowSecond.isVisible = true
                    subtitle.text = defibrillators[1].location
                    note.text = defibrillators[1].phone
                    val minFontSize = resources.getDimension(R.dimen.misanex_button_textsize_small)
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize)
                    subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize)
                }
                else -> {
                    rowFirst.isVisible = true
                    title.text = defibrillators[0].location
                    value.text = defibrillators[0].phone
                    rowSecond.isVisible = true
                    subtitle.text = defibrillators[1].location
                    note.text = defibrillators[1].phone
                    rowThird.isVisible = true
                    detail.text = defibrillators[2].location
                    badge.text = defibrillators[2].phone
                    val minFontSize = resources.getDimension(R.dimen.misanex_button_textsize_small)
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize)
                    subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize)
                    detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize)
                }
            }

            // The handlers are bound even when their rows are hidden. The number is read from the
            // label's current text at tap time, which requires the view to be an
            // AppCompatTextView.
            value.bindClick { dialPhone((it as AppCompatTextView).text.toString()) }

            note.bindClick { dialPhone((it as AppCompatTextView).text.toString()) }

            badge.bindClick { dialPhone((it as AppCompatTextView).text.toString()) }

            hint.bindClick {
                startActivity(Intent(this@DefibrillatorActivity, InstructionsActivity::class.java))
            }
        }
    }

    /**
     * ACTION_VIEW with a tel: URI opens a dialer-type app with the number and does not place the
     * call. The number is not encoded, so a label "112" gives "tel:112".
     */
    private fun dialPhone(number: String) {
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("tel:$number")
        })
    }

}
