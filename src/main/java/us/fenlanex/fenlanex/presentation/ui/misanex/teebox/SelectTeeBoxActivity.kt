/*
 * Shows the tee boxes for one course and hands off to the map screen once a tee is chosen.
 * initViews wires the header buttons, subscribes to three view model streams, shows a loading list
 * and requests the tee details using the course id and name from the intent. courseLiveData fills
 * the list. A tap on a tee shows progress and asks the view model for that tee's course.
 * gpsAvailableLiveData then triggers navigation, while errorEvents is routed through
 * onTeeNetworkError.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.teebox

import android.content.Intent
import adapters.SelectTeeBoxAdapter
import api.request.AccountType
import app.ui.base.PermissionCallbacks
import app.ui.base.ListState
import app.ui.base.PermissionActivity
import app.course.CourseViewModel
import app.model.TeeBoxes
import app.ui.emptystate.bindClick
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivitySelectTeeBoxBinding
import us.fenlanex.fenlanex.presentation.ui.misanex.map.MisaNexActivity
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException

/**
 * Lists the tee boxes of the course passed in the intent; picking one loads that tee's course data
 * and opens MisaNexActivity.
 */
class SelectTeeBoxActivity : PermissionActivity<ActivitySelectTeeBoxBinding>(ActivitySelectTeeBoxBinding::inflate) {

    override val viewModel: CourseViewModel by viewModel()

    /**
     * Built at construction, so every row click passes its tee id straight to onTeeClick.
     */
    private val adapter = SelectTeeBoxAdapter(::onTeeClick)

    override fun initViews() {
        setTitleText(R.string.course_layout)
        binding.included.backButton.bindClick { onBackPressed() }
        binding.included.menuButton.bindClick { toggleMenu() }
        val model = viewModel
        observe(model.errorEvents, ::onTeeNetworkError)
        observe(model.gpsAvailableLiveData, ::onDataLoaded)
        observe(model.courseLiveData, ::onTeeLoad)
        binding.list.adapter = adapter
        // The list stays in Loading until onTeeLoad switches it to WithData; nothing here resets
        // it on error.
        adapter.notifyStateChange(ListState.Loading, true)
        // A missing course id becomes an empty string, while a missing name is passed through as
        // null.
        viewModel.loadCourseTeeDetails(
            courseId = intent.getStringExtra(courseIdKey).orEmpty(),
            courseName = intent.getStringExtra(courseNameKey)
        )
    }

    private fun onTeeLoad(teeViewData: TeeBoxes?) {
        // The value from courseLiveData is handed over unchanged, including null.
        adapter.setItems(teeViewData)
        adapter.notifyStateChange(ListState.WithData, true)
    }

    private fun onDataLoaded(hasVectorData: Boolean?) {
        // The alert is closed before navigating; finish is not called, so this screen stays on the
        // back stack.
        dismissAlert()
        startActivity(Intent(this, MisaNexActivity::class.java).apply {
            // A null result counts as false, so MisaNexActivity always receives a definite flag.
            putExtra(vectorDataExistsKey, hasVectorData == true)
        })
    }

    private fun onTeeClick(id: Int?) {
        // The progress dialog stays up until onDataLoaded or an error dialog replaces it.
        showProgressDialog()
        viewModel.loadCourseForTee(id)
    }

    override fun createPermissionCallbacks(): PermissionCallbacks? {
        return null
    }

    // Errors from loading this course close the screen after the dialog; all others go to the shared handler.
    private fun onTeeNetworkError(exception: BaseException?) {
        // A null exception matches no branch and is silently ignored.
        when {
            exception != null -> {
                // For example, a NoConnectivityException tagged CourseTeeDetails shows no_internet
                // and then backs out, while the same exception with any other account type goes to
                // handleError.
                when (exception.accountType) {
                    AccountType.CourseDetails,
                    AccountType.CourseTeeDetails -> {
                        when (exception) {
                            is NoConnectivityException -> {
                                showDialogWithDismiss(R.string.no_internet) {
                                    onBackPressed()
                                }
                            }
                            is ServerException -> {
                                // The server's own display text is shown instead of a fixed string
                                // resource.
                                showDialogWithDismiss(exception.apiError.displayMessage) {
                                    onBackPressed()
                                }
                            }
                            else -> {
                                showDialogWithDismiss(R.string.default_error) {
                                    onBackPressed()
                                }
                            }
                        }
                    }
                    else -> {
                        handleError(exception)
                    }
                }
            }
        }
    }
}
