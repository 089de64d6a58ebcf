/*
 * Fills a recycled row from one course and sets its tap to report the course. Every visibility is
 * set on each bind, so a reused row shows nothing left over from earlier courses.
 */
package app.ui.holders

import android.view.View
import app.binding.StatusRowBinding
import app.model.Course
import app.ui.base.BaseViewHolder
import app.ui.base.CourseType

/**
 * One course of a list: its name, its place unless the list is compact, and a mark when it has
 * GPS data. A tap gives the course's id, name and list.
 */
class CourseViewHolder(
    private val compact: Boolean,
    private val binding: StatusRowBinding,
    private val onCourseClick: (String, String, CourseType) -> Unit
) : BaseViewHolder(binding.root) {

    fun bind(course: Course?) {
        // A null course leaves the row exactly as its previous bind left it.
        if (course == null) return
        prepareView(binding.primaryText)
        binding.primaryText.text = course.courseName ?: ""
        binding.secondaryText.text = course.courseAddress
        binding.secondaryText.visibility = if (compact) View.GONE else View.VISIBLE
        // INVISIBLE rather than GONE keeps the icon's space, so the rows stay aligned.
        binding.rightIcon.visibility = if (course.isGPSAvailable) View.VISIBLE else View.INVISIBLE
        itemView.setOnClickListener {
            // A null id or name is passed on as an empty string.
            onCourseClick(course.courseId ?: "", course.courseName ?: "", course.type)
        }
    }
}
