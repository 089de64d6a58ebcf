/*
 * Wires the screen to ReportMappingDetailsViewModel. initViews registers observers for errors and
 * for the sent flag, asks for the course's hole count, and sets three click handlers. holes and
 * description live in this activity and are read only when Send is pressed, while onActivityResult
 * replaces holes with the picker's result. A true sent flag shows a message and finishes the
 * activity when that message is dismissed.
 */
package us.fenlanex.fenlanex.presentation.ui.reportissue.details

import android.content.Intent
import app.ui.base.BaseDialogActivity
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import reportmapping.ReportMappingDetailsViewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityReportMappingDetailsBinding
import us.fenlanex.fenlanex.presentation.ui.misanex.selecthole.SelectHoleActivity

/**
 * Reports a mapping issue on the course picked in ReportSelectCourseActivity: the holes come from
 * SelectHoleActivity's multi mode (offering the course's holes), the description from the input dialog, and Send gives both to
 * the server.
 */
class ReportMappingDetailsActivity :
    BaseDialogActivity<ActivityReportMappingDetailsBinding>(ActivityReportMappingDetailsBinding::inflate) {

    override val viewModel: ReportMappingDetailsViewModel by viewModel()

    /**
     * Read from the intent on every access; without the extra it falls back to an empty id, and
     * that is what loadHoleCount and sendReport then receive.
     */
    private val courseId get() = intent.getStringExtra(courseIdKey) ?: ""
    /**
     * Passed to the picker under currentHoleKey so the earlier choice is shown again, and replaced
     * as a whole by the picker's result.
     */
    private var holes = ArrayList<Int>()
    private var description = ""

    override fun initViews() {
        binding.courseName.text = intent.getStringExtra(courseNameKey)
        observe(viewModel.errorEvents, ::handleError)
        observe(viewModel.reportSent) { sent ->
            if (sent == true) showMessageWithDismiss(getString(R.string.report_sent)) { finish() }
        }
        viewModel.loadHoleCount(courseId)
        binding.selectHoles.setOnClickListener {
            val picker = Intent(this, SelectHoleActivity::class.java)
                .putExtra(fromReportKey, true)
                .putIntegerArrayListExtra(currentHoleKey, holes)
            // Until the course's hole count is known the picker offers its default.
            viewModel.holeCount.value?.let { picker.putExtra(holesCountKey, it) }
            startActivityForResult(picker, SELECT_HOLES)
        }
        binding.describeButton.setOnClickListener {
            showInputDialog { text, _ ->
                description = text
                binding.descriptionText.text = text
                hideInputDialog()
            }
        }
        binding.sendButton.setOnClickListener {
            // Nothing is sent without a description.
            if (description.isNotBlank()) {
                // holes may still be empty here, because only the description is checked.
                viewModel.sendReport(courseId, holes, description)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_HOLES && resultCode == RESULT_OK) {
            // A cancelled picker leaves holes as they were, while an OK result without the extra
            // clears them.
            holes = data?.getIntegerArrayListExtra(currentHoleKey) ?: ArrayList()
            binding.holesText.text = holes.joinToString(", ")
        }
    }

    private companion object {
        const val SELECT_HOLES = 1
    }
}
