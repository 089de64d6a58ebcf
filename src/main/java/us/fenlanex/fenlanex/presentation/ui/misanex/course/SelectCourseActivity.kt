/*
 * Lets the user pick a course by typing a city search or tapping a result, then opens the tee box
 * screen for the chosen course. Each text change resets the adapter to the main list when the
 * field is empty, or to the search list otherwise. From three characters on, a delayed coroutine
 * asks the view model to search by city. Tapping a city turns its coordinates into a Location,
 * shows a loading list and asks the view model for courses near that point.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.course

import app.ui.courses.CourseListAdapter
import android.content.Intent
import android.location.Location
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import extensions.observe
import app.location.CourseLocationListener
import app.ui.base.CourseType
import app.ui.emptystate.bindClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivitySelectGolfCourseBinding
import app.ui.base.BaseLocationFragment
import app.ui.base.ErrorType
import app.ui.base.ListState
import us.fenlanex.fenlanex.presentation.ui.misanex.teebox.SelectTeeBoxActivity

class SelectCourseActivity : BaseLocationFragment<ActivitySelectGolfCourseBinding>(
    ActivitySelectGolfCourseBinding::inflate,
) {

    override val viewModel: CourseLocationListener by viewModel()

    /**
     * Holds the pending delayed city search, so a later keystroke or a city tap can cancel it
     * before it runs.
     */
    private var searchJob: Job? = null

    override fun initViews() {
        setTitleText(R.string.play)

        with(binding) {
            list.adapter = adapter
        }

        with(viewModel) {
            observe(errorEvents, ::handleException)
            observe(courseResult, ::handleCourseData)
        }

        with(binding.included) {
            backButton.bindClick { onBackButtonClicked(it) }
            menuButton.bindClick { onMenuButtonClicked(it) }
        }

        searchEditText.setOnEditorActionListener(::onSearchEditorAction)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //NO -OP
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val text = s?: return
                // Cancels the earlier delayed search and any running city or location lookups, so
                // results for old text cannot arrive after newer input.
                searchJob?.cancel()
                viewModel.cancelCityJob()
                viewModel.cancelLocationJob()
                if (text.isEmpty()) {
                    adapter.setListType(CourseType.Main)
                } else {
                    adapter.pairingState = ErrorType.None
                    adapter.setListTypeAndState(CourseType.Search, ListState.None)

                    // Below three characters no search starts; for example, 'ab' only shows the
                    // empty search list, while 'abc' schedules a search.
                    if (text.length >= 3) {
                        searchJob = lifecycleScope.launch {
                            // Waits 750 ms; another keystroke within that time cancels this job,
                            // so only the last text in a burst is searched.
                            delay(750)
                            viewModel.searchByCity(text.toString())
                        }
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {
                //NO -OP
            }
        })
    }

    override fun showCourseSearch(courseId: String?, courseName: String?) {
        val intent = Intent(this, SelectTeeBoxActivity::class.java)
        intent.putExtra(courseIdKey, courseId)
        intent.putExtra(courseNameKey, courseName)
        startActivity(intent)
    }

    override val state: CourseListAdapter
        get() = adapter

    override fun createPermissionCallbacks(): SelectCourseActivity {
        return this
    }

    private fun onBackButtonClicked(view: View) {
        onBackPressed()
    }

    private fun onMenuButtonClicked(view: View) {
        toggleMenu()
    }

    private fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The search key does not start a search itself; it only hides the keyboard when the
            // text is long enough. Returning false leaves the action unconsumed.
            if (searchEditText.text != null && searchEditText.text!!.length >= 3) {
                hideKeyboard()
            } else {
                showErrorResource(R.string.enter_search_text)
            }
            return false
        }
        return false
    }

    private fun onCityClick(pos: Int) {
        adapter.scanState = ErrorType.None

        // Looks up the tapped city by the adapter position passed to the click callback and keeps
        // it in coordinates.
        coordinates = courseData.citySearchList[pos]

        val nonNullCoordinates = coordinates ?: return

        // When either coordinate is missing, nothing else happens, so the search text and the list
        // stay as they were.
        if (nonNullCoordinates.lat != null && nonNullCoordinates.long != null) {
            val location = Location("").apply {
                latitude = nonNullCoordinates.lat!!
                longitude = nonNullCoordinates.long!!
            }

            searchEditText.setText(nonNullCoordinates.courseAddress)
            // Setting the text above runs onTextChanged, which may schedule a new search and
            // switch to the search list; this cancel and the next call undo both.
            searchJob?.cancel()
            adapter.setListTypeAndState(
                CourseType.Secondary,
                ListState.Loading
            )

            // Moves focus from the search field to the content root before hiding the keyboard.
            window.decorView.findViewById<View>(android.R.id.content)?.requestFocus()
            hideKeyboard()

            viewModel.updateCoursesForLocation(location, false)
        }
    }

    /**
     * Built when the screen is created and shared by the list, the state override and the text
     * watcher; city taps go to onCityClick and course taps go to showNamedMessageWithType.
     */
    private val adapter = CourseListAdapter(
        compactCourses = false,
        onCityClick = ::onCityClick,
        onCourseClick = ::showNamedMessageWithType,
        onErrorClick = ::handleErrorState,
    )
}
