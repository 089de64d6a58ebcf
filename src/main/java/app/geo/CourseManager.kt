/*
 * Loads a stored golf course from the repository, parses its JSON pieces with Gson and serves
 * per-hole geometry, scoring and emergency-contact data from them. init drives the whole flow: it
 * reads ten stored strings, passes them to initData for parsing, builds the score model, then
 * builds one Hole2 per hole and five tee coordinates per hole. The current hole number is kept in
 * the repository, not here, and most getters read it and index holes or teeLocationArray with
 * currentHole - 1. For that reason init must run before those getters. Score totals come from
 * misaNexData and are written back through saveScoreData.
 */
package app.geo

import android.location.Location
import api.model.DefibrillatorInfo
import com.elritor.viewer.parcer.CourseGpsDetailsResponse
import com.elritor.viewer.parcer.CourseGpsDetailsData as GpsHole
import api.model.scorecard.CourseScorecard
import api.model.tee.CourseTee
import app.geo.course.CoursePerimeter
import app.geo.course.Hole2
import app.model.MisaNexData
import app.model.MisaNexHole
import app.model.GpsVector
import app.model.VectorGpsHolder
import com.google.gson.Gson
import kotlin.math.abs
import us.fenlanex.fenlanex.repository.FenlanexRepository

class CourseManager(private val repo: FenlanexRepository) {
    enum class ButtonType
    {
        NONE, AED, CPR
    }

    /**
     * Reset to false on every init; nothing else in this class reads it.
     */
    var shotButtonLock: Boolean = false
    var misaNexData = MisaNexData()
    var courseGPDetailsResponse: CourseGpsDetailsResponse? = null
    var courseTeeDetailsResponse: CourseTee? = null
    var courseDefibrillatorData: DefibrillatorInfo? = null
    var scorecardResponse: CourseScorecard? = null
    var courseName: String? = null
        private set
    private var coursePerimeter: CoursePerimeter? = null
    var gson = Gson()
    private var courseId: String? = null
    private var teeId: Int? = null
    private var courseCountryId: String? = null
    private var courseScorecardData: String? = null
    private var courseGPSVectorData: String? = null
    private var courseElevationData: String? = null
    private var courseGPSDetailsData: String? = null
    private var courseTeeDetails: String? = null

    /**
     * Holds up to three location/phone pairs, rebuilt by initData; a pair is added only when both
     * its location and phone are non-null.
     */
    val defibrillatorArray: ArrayList<ContactInfo> = ArrayList()
    /**
     * Set by init from the number of GPS entries, so it becomes 0 when no GPS details were parsed,
     * despite the default of 18.
     */
    var totalHoleCount = 18
        private set
    private var holes: ArrayList<Hole2>? = ArrayList()
    /**
     * One row per GPS entry, in gpsList order, each with exactly five (lat, lon) pairs for tees 1
     * to 5. Lookups by currentHole - 1 assume that gpsList order matches hole numbers.
     */
    private val teeLocationArray: ArrayList<ArrayList<Pair<Double?, Double?>>> = ArrayList()
    private val teeboxHoleData: ArrayList<ShapeData> = ArrayList()

    /**
     * Order matters here: initData must fill the parsed responses and teeId before
     * misaNexData.setup reads them. The vector shapes are then parsed and turned into holes.
     */
    fun init() {
        shotButtonLock = false
        teeLocationArray.clear()
        // Stored course data strings
        val courseStrings = repo.getStoredKeys()
        this.initData(
            courseStrings[0],
            courseStrings[1],
            courseStrings[2],
            courseStrings[3],
            courseStrings[4],
            courseStrings[5],
            courseStrings[6],
            courseStrings[7],
            courseStrings[8],
            courseStrings[9]
        )
        misaNexData = MisaNexData()

        val courseGPDetailsResponse = courseGPDetailsResponse
        totalHoleCount = courseGPDetailsResponse?.gpsList?.size?:0
        misaNexData.setup(
            scorecardResponse?.scorecardList,
            totalHoleCount,
            courseTeeDetailsResponse?.teesList?.firstOrNull { it.teeId == teeId })
        // Saved scores from an earlier session are layered onto the fresh model, so a restart
        // keeps entered data.
        val p = repo.loadScores(MisaNexHole::class.java)
        if (p.size > 0) {
            misaNexData.addProducts(p)
        }
        if (this.holes == null) {
            this.holes = ArrayList()
        }
        holes?.clear()
        var holder: VectorGpsHolder? = null
        try {
            // The vector JSON may arrive wrapped in a holder or as a bare vector object. If the
            // holder parse yields no vector, the same text is parsed again as GpsVector and
            // attached. A failed parse is swallowed and leaves holder null or without a vector,
            // which selects the GPS-only branch below.
            holder = gson.fromJson(courseGPSVectorData, VectorGpsHolder::class.java)
            if (holder?.vectorGPSObject == null) {
                if (holder != null) {
                    holder.vectorGPSObject =
                        gson.fromJson(courseGPSVectorData, GpsVector::class.java)
                }
            }
        } catch (e: Exception) {
        }
        if (holder != null) {
            val background = holder.vectorGPSObject?.background
            if (background != null) {
                coursePerimeter = CoursePerimeter(background.shapes?.shape)
            }
        }
        val vectorGPSObject = holder?.vectorGPSObject
        val holes1 = vectorGPSObject?.holes
        val holes = holes1?.holes
        if (holder == null || vectorGPSObject == null || holes1 == null || holes == null) // No vector data, build data only from gps info
        {
            this.holes?.clear()
            courseGPDetailsResponse?.let {
                it.gpsList?.let {
                    for (i in it.indices) {
                        // Entry i is matched to GPS hole number i + 1 rather than to position i in
                        // gpsList; if no entry has that number, the Hole2 gets null GPS data.
                        this.holes?.add(Hole2(null, courseGPDetailsResponse?.gpsList?.firstOrNull { it.holeNumber == i + 1 }))
                    }
                }

            }
        } else // Use vector hole shapes together with the gps info
        {
            // The hole count here follows the vector shapes, not gpsList, so holes.size can differ
            // from totalHoleCount.
            for (i in holes.indices) {
                teeboxHoleData.add(ShapeData(holes[i].teeboxcenter))
                if (this.holes != null) {
                    this.holes?.add(
                        Hole2(
                            holes[i].perimeter?.shapes?.shape,
                            courseGPDetailsResponse?.gpsList?.firstOrNull { it.holeNumber == i + 1 })
                    )
                }
            }
        }
        courseGPDetailsResponse?.let {
            it.gpsList?.let {
                for (hole in it) {
                    val teeLocations = ArrayList<Pair<Double?, Double?>>()
                    teeLocations.add(Pair(hole.teeLat1, hole.teeLon1))
                    teeLocations.add(Pair(hole.teeLat2, hole.teeLon2))
                    teeLocations.add(Pair(hole.teeLat3, hole.teeLon3))
                    teeLocations.add(Pair(hole.teeLat4, hole.teeLon4))
                    teeLocations.add(Pair(hole.teeLat5, hole.teeLon5))
                    teeLocationArray.add(teeLocations)
                }
            }
        }
    }

    /**
     * Returns an empty string when no course is loaded.
     */
    fun getCourseId(): String = courseId ?: ""

    val courseData: Map<String?, String?>
        get() {
            val courseData: MutableMap<String?, String?> = HashMap<String?, String?>()
            try {
                // The vector data is keyed by the course id value itself; if courseId is null,
                // HashMap stores it under the null key.
                courseData.put(courseId, courseGPSVectorData)
                courseData.put("ELEVATION", courseElevationData)
                courseData.put("COURSE_ID", courseId)
                courseData.put("GPS_DETAILS", courseGPSDetailsData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return courseData
        }

    val parData: Map<String?, Array<Int>?>
        get() {
            val parData: MutableMap<String?, Array<Int>?> = HashMap<String?, Array<Int>?>()
            // Only the first scorecard entry is read.
            val s = scorecardResponse?.scorecardList?.get(0)?.parArray
            parData.put(courseId, s?.toTypedArray())

            return parData
        }

    val currentHole: Int
        get() {
            return repo.getCurrentHole()
        }

    val parForCurrentHole: Int?
        get() {
            return misaNexData.hole(currentHole)?.par
        }

    fun getHCPForCurrentHole(): Int? {
        return misaNexData.hole(currentHole)?.hcp
    }

    val holeGPSData: GpsHole?
        get() {
            return courseGPDetailsResponse?.gpsList?.firstOrNull { it.holeNumber == currentHole }
        }

    val parArray: IntArray
        get() {
            return scorecardResponse?.scorecardList?.get(0)?.parArray?.toIntArray()?: IntArray(0)
        }

    /**
     * Wraps from the last hole to the first, e.g. with 18 holes, 18 goes to 1 and 5 goes to 6.
     */
    fun increaseHole() {
        if (repo.getCurrentHole() >= (holes?.size?:0)) {
            updateCurrentHole(1)
        } else {
            updateCurrentHole(repo.getCurrentHole() + 1)
        }
    }

    /**
     * Wraps from hole 1 to the last hole, e.g. 1 goes to 18 on an 18-hole layout.
     */
    fun decreaseHole() {
        if (repo.getCurrentHole() == 1) {
            updateCurrentHole(holes?.size?:0)
        } else {
            updateCurrentHole(repo.getCurrentHole() - 1)
        }
    }

    /**
     * The check runs on the hole already stored, not on newCurrentHole. When the stored hole is in
     * range the argument is saved as given, and otherwise 1 is saved.
     */
    fun updateCurrentHole(newCurrentHole: Int) {
        if (isHoleValid()) {
            repo.saveCurrentHole(newCurrentHole)
        } else {
            repo.saveCurrentHole(1)
        }
    }

    private fun initData(
        newCourseId: String?,
        detailsData: String?,
        gpsVectorData: String?,
        elevationData: String?,
        scorecardData: String?,
        newTeeId: String?,
        newTeeDetails: String?,
        newName: String?,
        newDefData: String?,
        countryId: String?
    ) {
        courseId = newCourseId
        courseName = newName
        courseCountryId = countryId
        try {
            // A tee id that is not numeric becomes -1, which matches no tee in getClosestTeebox or
            // in init's misaNexData.setup lookup. A null tee id stays null.
            teeId = newTeeId?.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            teeId = -1
        }
        courseTeeDetails = newTeeDetails
        courseGPSDetailsData = detailsData
        courseGPSVectorData = gpsVectorData
        courseElevationData = elevationData
        courseScorecardData = scorecardData
        scorecardResponse = gson.fromJson(scorecardData, CourseScorecard::class.java)
        courseGPDetailsResponse =
            gson.fromJson(courseGPSDetailsData, CourseGpsDetailsResponse::class.java)
        courseTeeDetailsResponse = gson.fromJson(courseTeeDetails, CourseTee::class.java)
        courseDefibrillatorData = gson.fromJson(newDefData, DefibrillatorInfo::class.java)
        defibrillatorArray.clear()
        this.courseDefibrillatorData?.let {
            it.defLocation1?.let { location1 ->
                it.defPhone1?.let { phone1 ->
                    defibrillatorArray.add(ContactInfo(location1, phone1))
                }
            }
            it.defLocation2?.let { location2 ->
                it.defPhone2?.let { phone2 ->
                    defibrillatorArray.add(ContactInfo(location2, phone2))
                }
            }
            it.defLocation3?.let { location3 ->
                it.defPhone3?.let { phone3 ->
                    defibrillatorArray.add(ContactInfo(location3, phone3))
                }
            }
        }
    }

    fun isDataValid(): Boolean {
        // True only when the id, both raw GPS strings and both parsed lists are present;
        // elevation, tees and defibrillator data are not required.
        return ((courseId != null) && (courseGPSVectorData != null) && (courseGPSDetailsData != null) && scorecardResponse?.scorecardList != null && courseGPDetailsResponse?.gpsList != null)
    }

    val buttonType: ButtonType
        get() = if (defibrillatorArray.size > 0) {
            ButtonType.AED
        } else if ((courseCountryId != null) && isIrelandOrUKCourse) {
            ButtonType.CPR
        } else {
            ButtonType.NONE
        }

    fun getCurrentHoleByLocation(location: Location?): Int {
        if (location == null)
        {
            return -1
        }
        holes?.let {
            // Holes are tested in order and the first one whose shape contains the location wins,
            // returned as a 1-based number. The result is -1 for a null location or when no hole
            // matches.
            for (i in 0..<it.size) {
                if (it[i].isOnHole(location)) {
                    return i + 1
                }
            }
        }
        return -1
    }

    private val isIrelandOrUKCourse: Boolean
        get() {
            try {
                // A null country id leaves 0, which matches none of the listed ids. A non-numeric
                // id throws NumberFormatException, caught below, so both cases give false.
                var countryId = 0
                courseCountryId?.let {
                    countryId = it.toInt()
                }
                return (countryId == 372) || (countryId == 828) || (countryId == 827) || (countryId == 829) || (countryId == 830)
            } catch (e: Exception) {
                return false
            }
        }

    private fun isHoleValid(): Boolean {
        // True exactly when currentHole lies in 1..holes.size; with no holes it is always false.
        return !((currentHole - 1) < 0 || (currentHole - 1) >= (holes?.size?:0))
    }

    val currentHoleBackCenterLocation: Location?
        get() {
            if (isHoleValid()) {
                // The return inside let leaves the getter because let is inline. If holes is null,
                // execution falls through to null.
                holes?.let {
                    val hole = it[currentHole - 1]
                    return hole.backLocation
                }
            }
            return null
        }

    val currentHoleFrontCenterLocation: Location?
        get() {
            if (isHoleValid()) {
                holes?.let {
                    val hole = it[currentHole - 1]
                    return hole.frontLocation
                }
            }
            return null
        }

    val currentHoleGreenCenterLocation: Location?
        get() {
            if (isHoleValid()) {
                this.holes?.let {
                    val hole = it[currentHole - 1]
                    return hole.greenCenterLocation
                }
            }
            return null
        }

    val testInitLocation: Location?
        get() {
            // get first tee location for hole 1 as current location for testing
            var location: Location? = null
            val teeHole = courseGPDetailsResponse?.gpsList?.firstOrNull { it.holeNumber == 1 }
            if (teeHole != null) {
                val teeLat1 = teeHole.teeLat1
                val teeLon1 = teeHole.teeLon1
                if (teeLat1 != null && teeLon1 != null) {
                    // Uses tee 1 of the GPS entry numbered 1 and returns null when that entry or
                    // either of its coordinates is missing.
                    location = Location("")
                    location.latitude = teeLat1
                    location.longitude = teeLon1
                }
            }
            return location
        }

    val totalFairways: Int
        get() = misaNexData.totalFairways()

    val totalGreens: Int
        get() = misaNexData.totalGreens()

    val totalPutts: Int
        get() = misaNexData.totalPutts()

    val totalScore: Int
        get() = misaNexData.totalScore()

    val isAllDataEntered: Boolean
        get() = misaNexData.isAllDataEntered()

    fun isLocationInCoursePerimeter(location: Location?): Boolean {
        // False when no course perimeter was parsed from the vector background.
        return coursePerimeter != null && coursePerimeter!!.isOnCourse(location)
    }

    private fun isLocationOnCourse(location: Location?): Boolean {
        // True when any hole's shape contains the location.
        return this.getCurrentHoleByLocation(location) > -1
    }

    fun saveScoreData() {
        repo.saveScores(misaNexData.products())
    }

    fun getMisaNexCurrentHole(): MisaNexHole? {
        return misaNexData.hole(currentHole)
    }

    fun getClosestTeebox(): Int {
        // This local shadows the field; the field is reached below as this.teeId. The result is an
        // index 0 to 4 into the hole's tee row, not a tee id.
        var teeId = 0
        try {
            val hole = holes?.get(currentHole - 1)
            if ((hole != null) && (hole.greenCenterLocation != null)) {
                // The loop picks the tee whose green distance is closest to the hole's listed
                // yardage. For example, with 400 yards listed, tee 0 at 350 m (382.8 yd, off by
                // 17.2) loses to tee 1 at 380 m (415.6 yd, off by 15.6), so 1 is returned.
                var tempY = 1000000.0
                val results = FloatArray(1)
                for (i in teeLocationArray[currentHole - 1].indices) {
                    if ((teeLocationArray[currentHole - 1].get(i).first == null) || (teeLocationArray[currentHole - 1].get(
                            i
                        ).second == null)
                    ) {
                        // Tees with a missing coordinate are skipped.
                        continue
                    }
                    Location.distanceBetween(
                        hole.greenCenterLocation?.latitude!!,
                        hole.greenCenterLocation?.longitude!!,
                        teeLocationArray[currentHole - 1][i].first!!,
                        teeLocationArray[currentHole - 1][i].second!!,
                        results
                    )
                    // Difference between the hole's yardage and the tee's distance (metres to yards)
                    val newTempY = this.courseTeeDetailsResponse?.teesList?.firstOrNull { it.teeId == this.teeId }?.ydsHole?.let {
                        abs(it.get(currentHole - 1).toDouble() - results.get(0) * 1.09361)
                    } ?: Double.MAX_VALUE
                    if (tempY > newTempY) {
                        tempY = newTempY
                        teeId = i
                    }
                }
                // A best match still more than 1000 yards off falls back to index 0.
                if (tempY > 1000) {
                    teeId = 0
                }
            }
        } catch (e: Exception) {
        }
        return teeId
    }

    fun getClosestTeeBoxLocation(): Location {
        // Any failure, such as no tee row for the hole or null coordinates at the chosen index,
        // yields a new Location with unset coordinates instead of throwing.
        return try {
            val teeboxLocation = Location("teebox")
            val teebox = teeLocationArray[currentHole - 1][getClosestTeebox()]
            teeboxLocation.setLatitude(teebox.first!!)
            teeboxLocation.setLongitude(teebox.second!!)
            teeboxLocation
        } catch (e: Exception) {
            Location("")
        }
    }

    val isScoreExist: Boolean
        get() = misaNexData.hasScore()
}
