/*
 * Loads a course's tee boxes, then, for a chosen tee, gathers the scorecard, GPS details, vector
 * GPS data, an elevation URL and defibrillator info from the repository, and stores them
 * serialized through updateCourseData. loadCourseTeeDetails should run first: it sets courseId and
 * courseName, which loadCourseForTee passes to every fetch, and it publishes TeeBoxes on
 * courseLiveData. loadCourseForTee then runs on Dispatchers.IO and hands its results to
 * fetchAndSendGps. That method checks them, optionally downloads and parses elevation data, and
 * calls sendCourseGpsDetails. Failures go to errorEvents, and whether vector GPS data is present
 * goes to gpsAvailableLiveData.
 */
package app.course

import androidx.lifecycle.MutableLiveData
import api.error.ApiError
import com.elritor.viewer.parcer.CourseGpsDetailsResponse
import api.model.CourseInfo
import api.model.GpsVectorResponse
import api.model.CourseUrls
import api.model.DefibrillatorInfo
import api.request.AccountType
import api.model.scorecard.CourseScorecard
import api.model.tee.CourseTee
import app.model.TeeBoxes
import app.ui.base.BaseViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.elritor.viewer.elevation.ElevationDataLoadingListener
import com.elritor.viewer.elevation.ElevationHelper
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException

class CourseViewModel : BaseViewModel() {
    /**
     * Posted only once tee details pass the holes-count and non-empty tees checks.
     * loadCourseForTee also reads its current value to look up the tee name for crash reports.
     */
    val courseLiveData: MutableLiveData<TeeBoxes?> = MutableLiveData()
    /**
     * Set to true when the vector GPS object's string holds anything besides braces and
     * whitespace.
     */
    val gpsAvailableLiveData: MutableLiveData<Boolean?> = MutableLiveData()
    private var courseId: String? = null
    private var courseName: String? = null
    /**
     * Kept as a string, and set to "-1" when loadCourseForTee is given a null tee id.
     */
    private var teeId: String? = null
    private var countryId: String? = null
    /**
     * Set by loadCourseTeeDetails through setCourseDetails and serialized into every
     * updateCourseData call.
     */
    private var courseDetails: CourseTee? = null
    private var scorecard: CourseScorecard? = null
    /**
     * Stays null when the defibrillator fetch did not succeed, and is then sent as an empty
     * string.
     */
    private var selectedTee: DefibrillatorInfo? = null
    private val gson = Gson()

    private fun splitUrl(url: String?): Array<String>? {
        url ?: return null
        // The base part ends with the slash after the host
        val host = url.indexOf("://")
        if (host < 0 || url.indexOf('/', host + 3) < 0) return null
        val idx = url.indexOf('/', host + 3) + 1
        return arrayOf(url.substring(0, idx), url.substring(idx, url.length))
    }

    /**
     * Serializes the inputs with Gson, but the vector GPS object is passed through toString
     * instead. elevationData is null whenever elevation could not be fetched or parsed.
     */
    private fun sendCourseGpsDetails(
        scorecard: CourseScorecard,
        gpsDetails: CourseGpsDetailsResponse,
        vectorGps: GpsVectorResponse,
        elevationData: String?
    ) {
        val strGpsDetails = gson.toJson(gpsDetails)
        val strVectorGps = vectorGps.vectorGPSObject?.toString()
        val strScorecard = gson.toJson(scorecard)
        val strCourseDetails = gson.toJson(courseDetails)
        val strSelectedTee = selectedTee?.let { gson.toJson(it) } ?: ""
        getRepository().updateCourseData(
            courseName, courseId, strGpsDetails, strVectorGps,
            elevationData, strScorecard, teeId, strCourseDetails, strSelectedTee, countryId
        )
        // For example, "{}" or "{ }" strips down to an empty string and posts false.
        val hasResponse = (vectorGps.vectorGPSObject?.toString() ?: "")
            .replace("{", "").replace("}", "").trim().isNotEmpty()
        gpsAvailableLiveData.postValue(hasResponse)
    }

    private suspend fun fetchAndSendGps(
        scorecardResult: ApiResult<*>,
        gpsDetailsResult: ApiResult<*>,
        vectorGpsResult: ApiResult<*>,
        elevationUrlResult: ApiResult<*>,
        teeResult: ApiResult<*>
    ) {
        // Scorecard, GPS details and vector GPS must all succeed; the tee and elevation results
        // are optional.
        if (scorecardResult is ApiResult.Success<*> &&
            gpsDetailsResult is ApiResult.Success<*> &&
            vectorGpsResult is ApiResult.Success<*>
        ) {
            // A failed tee fetch leaves selectedTee null rather than stopping the load.
            selectedTee = (teeResult as? ApiResult.Success<*>)
                ?.data as DefibrillatorInfo?
            val scorecard = scorecardResult.data as CourseScorecard
            this@CourseViewModel.scorecard = scorecard
            val scoreLength = scorecard.scorecardList?.size ?: 0
            val vectorGps = vectorGpsResult.data as GpsVectorResponse
            val hasGpsWaypoints = (vectorGps.vectorGPSObject?.toString() ?: "")
                .replace("{", "").replace("}", "").trim().isNotEmpty()
            // An empty or missing scorecard list is reported as an internal ServerException tagged
            // CourseGPSDetails, and nothing is stored.
            if (scoreLength > 0) {
                val gpsDetails = gpsDetailsResult.data as CourseGpsDetailsResponse
                // Elevation is optional too: a failed URL lookup, a null URL or one without a path
                // all fall back to sending without elevation data.
                val elevationUrl = (elevationUrlResult as? ApiResult.Success<*>)
                    ?.let { (it.data as CourseUrls).jsonFullUrl }
                val split = splitUrl(elevationUrl)
                if (split == null) {
                    sendCourseGpsDetails(scorecard, gpsDetails, vectorGps, null)
                } else {
                    // The two parts from splitUrl become the base and the path of the download.
                    val elevationResult = getRepository().downloadFile(split[0], split[1])
                    val elevationApiResult = elevationResult.await()

                    if (elevationApiResult is ApiResult.Success<*>) {
                        // ResponseBody.string() reads the whole body and can throw on an I/O
                        // error. The exception is recorded to Crashlytics and the data is sent
                        // without elevation.
                        val elevationPathJson = try {
                            (elevationApiResult.data as ResponseBody?)?.string()
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            null
                        }
                        if (elevationPathJson != null) {
                            // The course data is stored from one of the listener callbacks, with
                            // the raw JSON included only when parsing succeeds. If neither
                            // callback fires, nothing is sent.
                            ElevationHelper.getInstance().parseElevationData(
                                elevationPathJson,
                                object : ElevationDataLoadingListener {
                                    override fun onElevationDataLoadingFail() {
                                        sendCourseGpsDetails(
                                            scorecard,
                                            gpsDetails,
                                            vectorGps, null
                                        )
                                    }

                                    override fun onElevationDataLoadingSuccess() {
                                        sendCourseGpsDetails(
                                            scorecard, gpsDetails, vectorGps,
                                            elevationPathJson
                                        )
                                    }
                                })
                        } else {
                            sendCourseGpsDetails(scorecard, gpsDetails, vectorGps, null)
                        }
                    } else {
                        sendCourseGpsDetails(scorecard, gpsDetails, vectorGps, null)
                    }
                }
            } else {
                val error = ApiError()
                error.errorType = ApiError.ErrorType.INTERNAL
                errorEvents
                    .postValue(ServerException(error, AccountType.CourseGPSDetails))
            }
        } else if (scorecardResult is ApiResult.Failure) {
            errorEvents
                .postValue(scorecardResult.error)
        } else if (gpsDetailsResult is ApiResult.Failure) {
            errorEvents
                .postValue(gpsDetailsResult.error)
        } else if (vectorGpsResult is ApiResult.Failure) {
            errorEvents
                .postValue(vectorGpsResult.error)
        } else {
            // Reached when the three required results are not all Success and none of them is a
            // Failure; only then is an elevation URL failure posted.
            if (elevationUrlResult is ApiResult.Failure) {
                errorEvents
                    .postValue(elevationUrlResult.error)
            }
        }
    }

    /**
     * Before loading, tags Crashlytics with the course id, course name, tee id and tee name, so
     * crash reports carry this context.
     */
    fun loadCourseForTee(teeId: Int?) {
        courseId?.let {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("id_course", it)
        }
        courseName?.let {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("course_name", it)
        }
        teeId?.let {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("id_tee", it)
            // The tee name comes from the currently published TeeBoxes; an id with no match gives
            // an empty name.
            courseLiveData.value?.let { tee ->
                FirebaseCrashlytics.getInstance()
                    .setCustomKey(
                        "tee_name",
                        tee.teeList.firstOrNull {
                            it.teeId == teeId }?.teeName ?: ""
                    )
            }
        }

        // Set before the coroutine starts, so sendCourseGpsDetails sees this tee id.
        this.teeId = teeId?.toString() ?: "-1"
        launch(Dispatchers.IO) {
            // Each request is issued only after the previous await returns, so the five fetches
            // run one after another. getCourseId() is null unless loadCourseTeeDetails ran first.
            val scorecard = getRepository().fetchScorecard(getCourseId()).await()

            val vectorGPS = getRepository().getCourseGpsDetails(getCourseId()).await()
            val gpsTeeStats = getRepository().getVectorGps(getCourseId()).await()

            val elevationUrl = getRepository().getElevationUrl(getCourseId()).await()
            val tee = getRepository().fetchDefibrillators(getCourseId()).await()
            // vectorGPS holds the GPS details and gpsTeeStats the vector data, in fetchAndSendGps's order.
            fetchAndSendGps(scorecard, vectorGPS, gpsTeeStats, elevationUrl, tee)
        }
    }

    /**
     * Loads the course info and tee details for the given course and publishes its tee boxes.
     */
    fun loadCourseTeeDetails(courseId: String, courseName: String?) {
        // Stored before launching, so loadCourseForTee can use them even while this load is still
        // running.
        this.courseId = courseId
        this.courseName = courseName
        launch(Dispatchers.IO) {
            val info = getRepository().getCourseInfo(courseId).await()
            // Tee details are requested only once course info succeeds; either failure is posted
            // to errorEvents as it is.
            when (info) {
                is ApiResult.Success<*> -> {
                    val teeInfo = getRepository().getCourseTeeDetails(courseId).await()
                    when (teeInfo) {
                        is ApiResult.Success<*> -> {
                            val tee_d = teeInfo.data as CourseTee
                            // A tee response without a holes count, or with a null or empty tees
                            // list, is treated as an internal error tagged CourseTeeDetails.
                            if (tee_d.courseHolesCount != null && tee_d.teesList != null &&
                                tee_d.teesList!!.isNotEmpty()
                            ) {
                                setCourseDetails(tee_d)

                                // The country id comes from the course info response and is null
                                // if that data is null.
                                setCountryId((info.data as CourseInfo?)?.countryId)
                                // Uses postValue because this runs on an IO dispatcher thread.
                                courseLiveData.postValue(TeeBoxes(tee_d))
                            } else {
                                val error = ApiError()
                                error.errorType = ApiError.ErrorType.INTERNAL
                                errorEvents
                                    .postValue(
                                        ServerException(error, AccountType.CourseTeeDetails)
                                    )
                            }
                        }
                        is ApiResult.Failure -> errorEvents
                            .postValue(teeInfo.error)
                    }
                }
                is ApiResult.Failure -> errorEvents
                    .postValue(info.error)
            }
        }
    }

    fun setCourseDetails(details: CourseTee?) {
        courseDetails = details
    }

    fun getCourseId(): String? {
        return courseId
    }

    fun setCountryId(countryId: String?) {
        this.countryId = countryId
    }
}
