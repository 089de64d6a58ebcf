package us.fenlanex.fenlanex.presentation.ui.device.updatecourse

import android.location.Location
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import extensions.observe
import app.location.CourseLocationListener
import app.ui.courses.CourseListAdapter
import app.ui.emptystate.bindClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.bluetooth.BluetoothManagerImpl
import us.fenlanex.fenlanex.databinding.ActivitySelectGolfCourseBinding
import app.ui.base.BaseLocationFragment
import app.ui.base.ErrorType
import app.ui.base.ListState
import app.ui.base.CourseType

class UpdateCourseActivity : BaseLocationFragment<ActivitySelectGolfCourseBinding>(ActivitySelectGolfCourseBinding::inflate) {

    private val courseViewModel: CourseLocationListener by viewModel()

    override val viewModel: CourseLocationListener
        get() = courseViewModel

    private val courseAdapter = CourseListAdapter(
        false,
        ::onCityClick,
        ::showNamedMessage,
        ::handleErrorState,
    )

    override fun createPermissionCallbacks(): UpdateCourseActivity {
        return this
    }

    override fun state: CourseListAdapter {
        return courseAdapter
    }

    override fun initViews() {
        setTitleText(R.string.courses)

        binding.list.adapter = courseAdapter

        viewModel.run {
            observe(networkErrorLiveData, ::handleException)
            observe(viewDataLiveData, ::handleCourseData)
            observe(courseLiveData, ::onCourseUpdateEvent)
        }

        binding.included.backButton.bindClick(::onBackClick)
        binding.included.menuButton.bindClick(::onMenuClick)

        searchEditText.setOnEditorActionListener(::onEditorAction)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit cancels the pending city search first, so a result for older text
                // cannot overwrite the list.
                s?.let {
                    viewModel.cancelCityJob()
                    // Clearing the field cancels the location lookup and returns the list to its
                    // main view.
                    if (it.isEmpty()) {
                        viewModel.cancelLocationJob()
                        courseAdapter.setListType(CourseType.Main)
                    } else {
                        courseAdapter.setErrorState(ErrorType.None)
                        viewModel.cancelLocationJob()
                        courseAdapter.setListTypeAndState(CourseType.Search, ListState.None)
                        // City search starts only from three characters; shorter text shows an
                        // empty search list without a request.
                        if (it.length >= 3) {
                            viewModel.searchByCity(it.toString())
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
        })
    }

    private fun onCourseUpdateEvent(syncCourseData: BluetoothManagerImpl.SyncCourseData) {
        handleSyncCourseData(syncCourseData)
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        onBackPressed()
    }

    private fun onMenuClick(@Suppress("UNUSED_PARAMETER") view: View) {
        toggleMenu()
    }

    private fun onEditorAction(
        @Suppress("UNUSED_PARAMETER") v: TextView,
        actionId: Int,
        @Suppress("UNUSED_PARAMETER") event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Pressing search with fewer than three characters shows an error instead of hiding
            // the keyboard; a null text counts as zero.
            if (searchEditText.text?.length ?: 0 >= 3) {
                hideKeyboard()
            } else {
                showErrorResource(R.string.error_city_characters_length)
            }
        }
        // Returning false lets the default editor action handling still run.
        return false
    }

    override fun showCourseSearch(courseId: String, courseName: String) {
        // The retry dialog is shown right after the course is selected.
        viewModel.selectCourse(courseId)
        showRetryDialog()
    }

    private fun onCityClick(currentIndex: Int) {
        courseAdapter.setErrorType(ErrorType.None)
        // The index comes from the adapter's city rows, so it must be within citySearchList's
        // bounds.
        coordinates = courseData.citySearchList[currentIndex]
        coordinates?.let {
            // A city missing either coordinate is ignored, leaving the list and keyboard as they
            // were.
            if (it.lat != null && it.long != null) {
                // The provider name is unused here; only the latitude and longitude matter for the
                // lookup.
                val courseLocation = Location("").apply {
                    latitude = it.lat
                    longitude = it.long
                }
                // Setting the address text fires the text watcher, so the list type is set to
                // Secondary afterwards to override the Search state it applies.
                searchEditText.setText(it.courseAddress)
                courseAdapter.setListTypeAndState(CourseType.Secondary, ListState.Loading)

                // Moving focus to the content view takes it away from the search field before
                // hiding the keyboard.
                window
                    .decorView
                    .findViewById<View>(android.R.id.content)
                    .requestFocus()
                hideKeyboard()

                viewModel.updateCoursesForLocation(courseLocation, false)
            }
        }
    }
}
