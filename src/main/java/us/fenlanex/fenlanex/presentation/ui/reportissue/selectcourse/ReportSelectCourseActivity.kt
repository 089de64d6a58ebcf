/*
 * Lets the user find a course either by typing a city name or by picking a city from the results,
 * then opens the details screen for the chosen course. Text typed into the search box starts a
 * city search in the view model once it reaches three characters. Tapping a city loads courses
 * near that city's coordinates. initViews wires the view model's courseResult and errorEvents to
 * handleCourseData and handleException. One adapter backs the list and is also exposed through
 * state, and its list type moves between Main, Search and Secondary as the user goes through these
 * steps.
 */
package us.fenlanex.fenlanex.presentation.ui.reportissue.selectcourse

import android.content.Intent
import android.location.Location
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import app.ui.courses.CourseListAdapter
import app.location.CourseLocationListener
import app.ui.base.CourseType
import app.ui.emptystate.bindClick
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivitySelectGolfCourseBinding
import app.ui.base.BaseLocationFragment
import app.ui.base.ListState
import us.fenlanex.fenlanex.presentation.ui.reportissue.details.ReportMappingDetailsActivity

class ReportSelectCourseActivity : BaseLocationFragment<ActivitySelectGolfCourseBinding>(ActivitySelectGolfCourseBinding::inflate) {
    
    override val viewModel: CourseLocationListener by viewModel()
    
    private val adapter = CourseListAdapter(true, ::onCityClick, ::showNamedMessageWithType, ::handleErrorState)
    
    private fun onCityClick(position: Int) {
        // The position indexes courseData.citySearchList, and the entry is kept in coordinates
        // even when it lacks lat or long.
        coordinates = courseData.citySearchList[position]
        
        coordinates?.let {
            // Only an entry with both lat and long goes on to load courses; otherwise the screen
            // stays as it is.
            if (it.lat != null && it.long != null) {
                val location = Location("").apply {
                    latitude = it.lat
                    longitude = it.long
                }
                // setText fires the TextWatcher, which cancels the jobs and sets the list to
                // Search. The next line must run after it so the list ends as Secondary and
                // Loading.
                searchEditText.setText(it.courseAddress)
                adapter.setListTypeAndState(CourseType.Secondary, ListState.Loading)
                // Focus moves off the search box to the content root before the keyboard is
                // hidden.
                window.decorView.findViewById<View>(android.R.id.content)?.requestFocus()
                hideKeyboard()
                viewModel.updateCoursesForLocation(location, false)
            }
        }
    }
    
    override fun initViews() {
        setTitleText(R.string.find_a_course)
        
        binding.list.adapter = adapter
        
        viewModel.apply {
            observe(errorEvents, ::handleException)
            
            observe(courseResult, ::handleCourseData)
        }
        
        binding.included.backButton.bindClick { onBackPressed() }
        binding.included.menuButton.bindClick { toggleMenu() }
        
        // A search action with three or more characters only hides the keyboard, because the
        // TextWatcher already started the search. Shorter text shows the minimum-length error.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    if (searchEditText.text != null) {
                        if (searchEditText.text == null) {
                            hideKeyboard()
                            return@setOnEditorActionListener false
                        } else if (searchEditText.text!!.length >= 3) {
                            hideKeyboard()
                            return@setOnEditorActionListener false
                        }
                    }
                    // Missing or too short search phrase
                    showErrorResource(R.string.error_min_char_search)
                }
            }
            // Every action returns false, so the default editor handling still runs.
            false
        }
        
        searchEditText.addTextChangedListener(object : TextWatcher {
            // Each change cancels the pending city job. Empty text also cancels the location job
            // and restores the Main list. Otherwise the list switches to Search, and only from
            // three characters on is a search started: typing "Ro" changes the list only, and
            // "Rom" calls searchByCity("Rom").
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    viewModel.cancelCityJob()
                    if (s.isEmpty()) {
                        viewModel.cancelLocationJob()
                        adapter.setListType(CourseType.Main)
                    } else {
                        viewModel.cancelLocationJob()
                        adapter.setListTypeAndState(CourseType.Search, ListState.None)
                        
                        when (s.length) {
                            in 3..Int.MAX_VALUE -> {
                                viewModel.searchByCity(s.toString())
                            }
                        }
                    }
                }
            }
            
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            
            override fun afterTextChanged(s: Editable?) {
            }
        })
    }
    
    override fun showCourseSearch(courseId: String?, courseName: String?) {
        // The course id and name go to the details screen under the keys from courseIdKey and
        // courseNameKey.
        val courseById = Intent(this, ReportMappingDetailsActivity::class.java)
        courseById.putExtra(courseIdKey, courseId)
        courseById.putExtra(courseNameKey, courseName)
        this.startActivity(courseById)
    }
    
    /**
     * Gives the base class the same adapter instance that the list displays.
     */
    override val state: CourseListAdapter
        get() = adapter
}
