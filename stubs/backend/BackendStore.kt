// The backend stand-in's data and rules (see BackendServer.kt): what seed.json holds, what the app
// has sent, and the answer each endpoint computes from them.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class BackendStore(seedFile: File) {
    /** Ends a call with an error reply: the HTTP code and the Status the app reads. */
    class Refused(val http: Int, val status: Int, message: String, val details: JsonObject = JsonObject()) : Exception(message)

    private val seed: JsonObject = Gson().fromJson(seedFile.readText(), JsonObject::class.java)
    private val countries = seed.list("countries")
    private val products = seed.list("products")
    private val courses = seed.list("courses")
    private val promoCodes = seed.list("promoCodes")
    private val members = seed.list("members").toMutableList()
    private val rounds = seed.list("rounds").toMutableList()
    private val relationships = mutableListOf<JsonObject>()
    private val invoices = mutableListOf<JsonObject>()
    /** The mapping issues members have reported, as sent. */
    val mappingReports = mutableListOf<JsonObject>()
    private val deviceCourses = mutableMapOf<String, MutableList<String>>()
    private val deviceCourseCounts = mutableMapOf<String, Int>()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    @Synchronized
    fun answer(call: String, request: JsonObject, key: String?, baseUrl: String): BackendServer.Reply {
        val body = when (call) {
            "MemberLogin" -> login(request)
            "MemberCreate" -> createMember(request)
            "MemberProfile" -> profile(member(key, request))
            "MemberEdit" -> editMember(member(key, request), request)
            "PasswordChange" -> changePassword(member(key, request), request)
            "PasswordReset", "TermsAccept" -> memberByEmail(request.str("email")).let { member ->
                if (call == "TermsAccept") {
                    // Accepting this app's terms moves a member over from their former partner.
                    member.addProperty("termsAgreed", 1)
                    member.remove("partner")
                } else {
                    member.addProperty("passwordResets", (member.int("passwordResets") ?: 0) + 1)
                }
                JsonObject()
            }
            "CountryList" -> obj("countryList" to array(countries.map {
                obj("id_country" to it["id_country"], "countryName" to it["countryName"], "countryShort" to it["countryShort"])
            }))
            "MemberProductList" -> memberProducts(member(key, request))
            "MemberProductLicense" -> registerProduct(member(key, request), request)
            "MemberProductTrial" -> startTrial(member(key, request), request)
            "MemberProductUpdate" -> updateMemberProduct(member(key, request), request)
            "ProductList" -> obj("productList" to array(products.map(::productJson)))
            // The file lies on the maker's file host (the app takes firmware links only from a .com
            // host); the stand-in serves that host's files under its name.
            "ProductFirmware" -> product(request.int("id_product")).let {
                obj("firmwareVersion" to it["firmwareVersion"],
                    "firmwareUrl" to JsonPrimitive("${baseUrl}files/firmware.example.com/${it.str("id_product")}-${it.str("firmwareVersion")}.bin"))
            }
            "CourseList" -> coursesNear(request)
            "CitySearch" -> cities(request.str("cityName") ?: "", request.int("results") ?: 3)
            "CourseQuickSearch" -> obj("courseList" to array(courses
                .filter { match(it.str("courseName"), request.str("courseName")) }
                .take(request.int("results") ?: 30).map(::courseItem)))
            "CourseInfo" -> course(request).let {
                courseItem(it).apply {
                    add("id_country", JsonPrimitive(it.str("id_country")))
                    addProperty("layoutHoles", it.getAsJsonArray("holes").size())
                }
            }
            "CourseTeeDetails" -> course(request).let { obj("teesList" to it["tees"], "holesCount" to JsonPrimitive(it.getAsJsonArray("holes").size())) }
            "CourseScorecard" -> course(request).let {
                obj("scorecardList" to array(listOf(obj("parHole" to it["par"], "hcpHole" to it["hcp"]))),
                    "wmnScorecardList" to array(listOf(obj("parHole" to it["wmnPar"], "hcpHole" to it["wmnHcp"]))))
            }
            "CourseGPSDetails" -> obj("gpsList" to array(gpsHoles(course(request))))
            "CourseGPSVector" -> obj("vectorGPSObject" to vector(course(request)))
            "CourseElevation" -> course(request).let {
                val url = JsonPrimitive("${baseUrl}files/elevation/${it.str("id_course")}.json")
                obj("id_course" to it["id_course"], "jsonUrl" to url, "jsonFullUrl" to url)
            }
            "CourseDefibrillator" -> course(request)["defibrillators"].asJsonObject.deepCopy()
            "DeviceCourseData" -> deviceCourse(request)
            "CourseSyncIndex" -> {
                deviceCourseCounts[request.str("serialNumber") ?: ""] = request.int("courseCount") ?: 0
                JsonObject()
            }
            "HandicapRoundList" -> roundList(member(key, request), request)
            "HandicapRoundDetails" -> roundDetails(round(member(key, request), request))
            "HandicapRoundDelete" -> round(member(key, request), request).let { rounds.remove(it); JsonObject() }
            "CourseMappingReport" -> course(request).let {
                mappingReports.add(obj("id_member" to member(key, request)["id_member"], "id_course" to it["id_course"],
                    "holes" to request["holes"], "description" to request["description"]))
                JsonObject()
            }
            "CreateInvoice" -> return BackendServer.Reply(200, createInvoice(member(key, request), request))
            else -> throw Refused(404, 0, "No such call: $call")
        }
        body.addProperty("Status", STATUS_SUCCESS)
        body.addProperty("ErrorMessage", "")
        return BackendServer.Reply(200, body)
    }

    /** Pays an invoice, as the payment provider would after the member paid it. Only tests call this. */
    @Synchronized
    fun markInvoicePaid(paymentIntent: String) {
        invoices.first { it.str("paymentIntent") == paymentIntent }.addProperty("paid", true)
    }

    @Synchronized
    fun isInvoicePaid(paymentIntent: String): Boolean =
        invoices.firstOrNull { it.str("paymentIntent") == paymentIntent }?.get("paid")?.asBoolean ?: false

    /** A file the replies link to: a course's elevation grid or a firmware image. */
    @Synchronized
    fun file(name: String): ByteArray? {
        val elevation = Regex("elevation/(\\w+)\\.json").matchEntire(name)
        if (elevation != null) {
            val course = courses.firstOrNull { it.str("id_course") == elevation.groupValues[1] } ?: return null
            return Gson().toJson(elevationGrid(course)).toByteArray()
        }
        val firmware = Regex("firmware\\.example\\.com/(\\d+)-([\\w.]+)\\.bin").matchEntire(name) ?: return null
        val product = products.firstOrNull { it.str("id_product") == firmware.groupValues[1] } ?: return null
        if (product.str("firmwareVersion") != firmware.groupValues[2]) return null
        return ByteArray(FIRMWARE_SIZE).also { Random(name.hashCode().toLong()).nextBytes(it) }
    }

    private fun login(request: JsonObject): JsonObject {
        val member = memberByEmail(request.str("email"))
        if (member.str("password") != request.str("password")) throw Refused(200, STATUS_WRONG_PASSWORD, "The password is wrong.")
        member.str("partner")?.let { throw heldByPartner(it) }
        val key = UUID.randomUUID().toString()
        member.addProperty("secretKey", key)
        return obj("id_member" to member["id_member"], "secretKey" to JsonPrimitive(key))
    }

    private fun createMember(request: JsonObject): JsonObject {
        val email = request.str("email")
        if (email.isNullOrBlank() || request.str("password").isNullOrBlank()) throw Refused(200, 0, "E-mail and password are required.")
        // An e-mail a member holds through another partner is refused as theirs; the app then offers to attach by logging in.
        members.firstOrNull { it.str("email").equals(email, true) }?.str("partner")?.let { throw heldByPartner(it) }
        if (members.any { it.str("email").equals(email, true) }) throw Refused(200, STATUS_ALREADY_EXISTS, "This e-mail is already registered.")
        if (countries.none { it.int("id_country") == request.int("id_country") }) throw Refused(200, STATUS_NOT_FOUND, "Unknown country.")
        val id = (members.maxOfOrNull { it.int("id_member") ?: 0 } ?: 0) + 1
        members += request.deepCopy().apply { addProperty("id_member", id) }
        return obj("id_member" to JsonPrimitive(id))
    }

    private fun heldByPartner(partner: String) = Refused(200, 0, "This account belongs to another partner.",
        obj("errorType" to JsonPrimitive("ASSIGNED_TO_ANOTHER_PARTNER"), "partner" to JsonPrimitive(partner)))

    private fun memberByEmail(email: String?): JsonObject =
        members.firstOrNull { it.str("email").equals(email, true) } ?: throw Refused(200, STATUS_NOT_FOUND, "No member has this e-mail.")

    /** The member whose secret key the call carries; a member id in the request must be theirs. */
    private fun member(key: String?, request: JsonObject): JsonObject {
        val member = members.firstOrNull { key != null && it.str("secretKey") == key } ?: throw Refused(401, 0, "Log in first.")
        val id = request.int("id_member")
        if (id != null && id != member.int("id_member")) throw Refused(403, 0, "This is another member's data.")
        return member
    }

    private fun profile(member: JsonObject): JsonObject = obj(
        *PROFILE_FIELDS.map { it to (member[it] ?: JsonNull.INSTANCE) }.toTypedArray(),
        "countryShort" to (countries.firstOrNull { it.int("id_country") == member.int("id_country") }?.get("countryShort") ?: JsonNull.INSTANCE)
    )

    private fun editMember(member: JsonObject, request: JsonObject): JsonObject {
        val email = request.str("email")
        if (email != null && members.any { it !== member && it.str("email").equals(email, true) }) {
            throw Refused(200, STATUS_ALREADY_EXISTS, "This e-mail is already registered.")
        }
        PROFILE_FIELDS.filter { it != "id_member" && request.has(it) && !request[it].isJsonNull }.forEach { member.add(it, request[it]) }
        return JsonObject()
    }

    private fun changePassword(member: JsonObject, request: JsonObject): JsonObject {
        if (member.str("password") != request.str("oldPassword")) throw Refused(200, STATUS_WRONG_PASSWORD, "The current password is wrong.")
        member.addProperty("password", request.str("newPassword"))
        return JsonObject()
    }

    private fun product(id: Int?): JsonObject =
        products.firstOrNull { it.int("id_product") == id } ?: throw Refused(200, STATUS_NOT_FOUND, "Unknown product.")

    private fun productJson(product: JsonObject) = obj(
        "id_product" to product["id_product"], "name" to product["name"], "productName" to product["name"],
        "bluetoothName" to product["bluetoothName"], "bluetoothEnabled" to product["bluetoothEnabled"],
        "trial" to JsonPrimitive(if ((product.int("trialDays") ?: 0) > 0) 1 else 0)
    )

    private fun memberProducts(member: JsonObject) = obj("productList" to array(relationships
        .filter { it.int("id_member") == member.int("id_member") && it.int("active") == 1 }
        .map { relationship ->
            val subscriptions = SUBSCRIPTION_TYPES.mapNotNull { type ->
                relationship.str(type)?.let { date ->
                    obj("type" to JsonPrimitive(type), "expired" to JsonPrimitive(if (parse(date).before(Date())) 1 else 0),
                        "dateExpiration" to JsonPrimitive(date))
                }
            }
            productJson(product(relationship.int("id_product"))).apply {
                add("id_relationship", relationship["id_relationship"])
                add("active", relationship["active"])
                add("serialNumber", relationship["serialNumber"])
                add("subscriptionList", array(subscriptions))
                addProperty("premium", if (subscriptions.any { it.str("type") == "premium" && it.int("expired") == 0 }) 1 else 0)
            }
        }))

    /** Registers a product to the member; a serial number registered to another member is refused. */
    private fun registerProduct(member: JsonObject, request: JsonObject): JsonObject {
        val productId = product(request.int("id_product")).int("id_product")
        val serial = request.str("serialNumber") ?: ""
        val existing = relationships.firstOrNull { serial.isNotBlank() && it.str("serialNumber") == serial && it.int("id_product") == productId }
        if (existing != null && existing.int("id_member") != member.int("id_member") && existing.int("active") == 1) {
            throw Refused(200, 0, "This serial number is registered to another member.",
                obj("errorType" to JsonPrimitive("ERROR_DSN_EXIST"), "propertyValue" to JsonPrimitive(serial)))
        }
        val relationship = existing ?: JsonObject().also {
            it.addProperty("id_relationship", relationships.size + 1)
            it.addProperty("id_product", productId)
            it.addProperty("serialNumber", serial)
            relationships += it
        }
        relationship.add("id_member", member["id_member"])
        relationship.addProperty("active", 1)
        relationship.addProperty("version", request.str("version"))
        return obj("id_relationship" to relationship["id_relationship"])
    }

    /** A product's trial gives one premium period, once for each member and product. */
    private fun startTrial(member: JsonObject, request: JsonObject): JsonObject {
        val product = product(request.int("id_product"))
        val days = product.int("trialDays") ?: 0
        if (days <= 0) throw Refused(200, 0, "This product has no trial.")
        val relationship = relationships.firstOrNull {
            it.int("id_member") == member.int("id_member") && it.int("id_product") == product.int("id_product") && it.int("active") == 1
        } ?: throw Refused(200, STATUS_NOT_FOUND, "Register the product first.")
        if (relationship.has("trialUsed")) throw Refused(200, STATUS_ALREADY_EXISTS, "The trial was already used.")
        relationship.addProperty("trialUsed", true)
        relationship.addProperty("premium", format(addTime(Date(), Calendar.DAY_OF_YEAR, days)))
        return JsonObject()
    }

    /**
     * Changes a member product's active flag and subscription dates. A date later than the one held
     * must be covered by a paid invoice for that product.
     */
    private fun updateMemberProduct(member: JsonObject, request: JsonObject): JsonObject {
        val relationship = relationships.firstOrNull {
            it.int("id_relationship") == request.int("id_relationship") && it.int("id_member") == member.int("id_member")
        } ?: throw Refused(200, STATUS_NOT_FOUND, "No such member product.")
        val items = request.getAsJsonArray("subscriptionList")?.map { it.asJsonObject } ?: emptyList()
        items.forEach { item ->
            val type = item.str("type") ?: ""
            val date = parse(item.str("dateExpiration") ?: "")
            val held = relationship.str(type)?.let(::parse)
            val paid = invoices.any {
                it.int("id_relationship") == relationship.int("id_relationship") && it["paid"].asBoolean &&
                    !parse(it.str(type + "Extended") ?: "").before(date)
            }
            if (type !in SUBSCRIPTION_TYPES || (held == null || date.after(held)) && !paid) {
                throw Refused(200, 0, "The $type subscription is not paid.")
            }
        }
        items.forEach { relationship.addProperty(it.str("type"), it.str("dateExpiration")) }
        relationship.addProperty("active", request.int("active") ?: 0)
        return JsonObject()
    }

    /** Prices a year of both subscriptions for the member's country and opens an unpaid invoice. */
    private fun createInvoice(member: JsonObject, request: JsonObject): JsonObject {
        val relationship = relationships.firstOrNull {
            it.int("id_relationship") == request.int("id_relationship") && it.int("id_member") == member.int("id_member")
        } ?: throw Refused(404, STATUS_NOT_FOUND, "No such member product.")
        val country = countries.firstOrNull { it.int("id_country") == member.int("id_country") }
            ?: throw Refused(400, 0, "Choose your country first.")
        val code = request.str("promoCode")
        val percentOff = if (code.isNullOrBlank()) 0 else promoCodes.firstOrNull { it.str("code").equals(code, true) }?.int("percentOff")
            ?: throw Refused(400, 0, "This promo code is not valid.")
        val now = Date()
        val invoice = obj(
            "unitAmount" to JsonPrimitive((country.int("price") ?: 0) * (100 - percentOff) / 100),
            "currency" to country["currency"],
            "publishableKey" to JsonPrimitive("pk_stand_in"),
            "paymentIntent" to JsonPrimitive("pi_stand_in_${invoices.size + 1}")
        )
        SUBSCRIPTION_TYPES.forEach { type ->
            val held = relationship.str(type)?.let(::parse) ?: now
            invoice.addProperty(type + "Expires", format(held))
            invoice.addProperty(type + "Extended", format(addTime(if (held.after(now)) held else now, Calendar.YEAR, 1)))
        }
        invoices += invoice.deepCopy().apply {
            add("id_relationship", relationship["id_relationship"])
            addProperty("paid", false)
        }
        return invoice
    }

    private fun course(request: JsonObject): JsonObject =
        courses.firstOrNull { it.str("id_course") == request.str("id_course") } ?: throw Refused(200, STATUS_NOT_FOUND, "Unknown course.")

    private fun courseItem(course: JsonObject) = obj(
        "id_course" to course["id_course"], "courseName" to course["courseName"], "city" to course["city"],
        "stateShort" to (course["stateShort"] ?: JsonNull.INSTANCE), "gpsAvailable" to course["gpsAvailable"],
        "countryShort" to (countries.firstOrNull { it.int("id_country") == course.int("id_country") }?.get("countryShort") ?: JsonNull.INSTANCE)
    )

    /** Courses within the request's radius (kilometres) of its point, nearest first, one page. */
    private fun coursesNear(request: JsonObject): JsonObject {
        val lat = request.dbl("referenceLatitude") ?: 0.0
        val lon = request.dbl("referenceLongitude") ?: 0.0
        val perPage = request.int("resultsPerPage") ?: 20
        val page = request.int("page") ?: 1
        val near = courses.map { it to distanceKm(lat, lon, it.dbl("latitude")!!, it.dbl("longitude")!!) }
            .filter { it.second <= (request.dbl("radius") ?: 20.0) }
            .sortedBy { it.second }
        return obj("courseList" to array(near.drop((page - 1) * perPage).take(perPage).map { courseItem(it.first) }))
    }

    /** Cities of the courses whose city name holds the query, at the mean point of their courses. */
    private fun cities(query: String, results: Int) = obj("cityList" to array(courses
        .filter { match(it.str("city"), query) }
        .groupBy { it.str("city") to it.int("id_country") }
        .entries.take(results)
        .map { (key, inCity) ->
            obj("cityName" to JsonPrimitive(key.first), "stateShort" to (inCity.first()["stateShort"] ?: JsonNull.INSTANCE),
                "countryFull" to (countries.firstOrNull { it.int("id_country") == key.second }?.get("countryName") ?: JsonNull.INSTANCE),
                "latitude" to JsonPrimitive(inCity.map { it.dbl("latitude")!! }.average().toString()),
                "longitude" to JsonPrimitive(inCity.map { it.dbl("longitude")!! }.average().toString()))
        }))

    private fun match(value: String?, query: String?) = !query.isNullOrBlank() && value?.contains(query.trim(), true) == true

    /**
     * A hole laid out in metres along the line from its back tee to its green's centre, with
     * each tee's distance from the back tee: the yards it is shorter than the back tee.
     */
    private class HoleLine(val number: Int, val teeLat: Double, val teeLon: Double, greenLat: Double, greenLon: Double, yards: List<Double>) {
        private val metresPerLon = METRES_PER_DEGREE * cos(Math.toRadians(teeLat))
        private val east = (greenLon - teeLon) * metresPerLon
        private val north = (greenLat - teeLat) * METRES_PER_DEGREE
        val length = sqrt(east * east + north * north)
        val tees = yards.take(5).map { ((yards.max() - it) / YARDS_PER_METRE).coerceIn(0.0, length) }

        /** The point (latitude to longitude) [along] metres toward the green and [left] metres to its left. */
        fun at(along: Double, left: Double = 0.0): Pair<Double, Double> =
            teeLat + (north * along + east * left) / length / METRES_PER_DEGREE to teeLon + (east * along - north * left) / length / metresPerLon

        /** A rectangle on the line from [from] to [to] metres, [halfWidth] metres to each side. */
        fun band(from: Double, to: Double, halfWidth: Double) =
            listOf(at(from, -halfWidth), at(from, halfWidth), at(to, halfWidth), at(to, -halfWidth))
    }

    private fun holeLines(course: JsonObject): List<HoleLine> {
        if (course.int("gpsAvailable") != 1) return emptyList()
        val tees = course.list("tees")
        return course.getAsJsonArray("holes").mapIndexed { index, element ->
            val (teeLat, teeLon, greenLat, greenLon) = element.asJsonArray.map { it.asDouble }
            HoleLine(index + 1, teeLat, teeLon, greenLat, greenLon, tees.map { it.getAsJsonArray("ydsHole")[index].asDouble })
        }
    }

    /** Each hole's green (front, centre, back, on the line from the back tee) and its tees' points. */
    private fun gpsHoles(course: JsonObject): List<JsonObject> = holeLines(course).map { hole ->
        obj("holeNumber" to JsonPrimitive(hole.number)).apply {
            addPoint("frontLat", "frontLon", hole.at(hole.length - GREEN_RADIUS))
            addPoint("backLat", "backLon", hole.at(hole.length + GREEN_RADIUS))
            addPoint("greenLat", "greenLng", hole.at(hole.length))
            hole.tees.forEachIndexed { tee, along -> addPoint("teeLat${tee + 1}", "teeLon${tee + 1}", hole.at(along)) }
        }
    }

    private fun JsonObject.addPoint(latitude: String, longitude: String, point: Pair<Double, Double>) {
        addProperty(latitude, point.first)
        addProperty(longitude, point.second)
    }

    /**
     * The course drawn as shapes around each hole's line: its perimeter, a round green, the
     * fairway up to the green, a box at each tee and the centre path; the course's outline
     * bounds all perimeters.
     */
    private fun vector(course: JsonObject): JsonObject {
        val holes = holeLines(course)
        if (holes.isEmpty()) return JsonObject()
        val perimeters = holes.map { it.band(-HOLE_MARGIN, it.length + HOLE_MARGIN, HOLE_HALF_WIDTH) }
        val corners = perimeters.flatten()
        val (south, north) = corners.minOf { it.first } to corners.maxOf { it.first }
        val (west, east) = corners.minOf { it.second } to corners.maxOf { it.second }
        return obj("Background" to shapes(listOf(listOf(south to west, south to east, north to east, north to west))),
            "Holes" to obj("Hole" to array(holes.mapIndexed { index, hole ->
                val green = hole.length
                obj("Perimeter" to shapes(listOf(perimeters[index])),
                    "Green" to shapes(listOf((0 until 12).map { hole.at(green + GREEN_RADIUS * cos(it * PI / 6), GREEN_RADIUS * sin(it * PI / 6)) })),
                    "Greencenter" to shapes(listOf(listOf(hole.at(green)))),
                    "Fairway" to shapes(listOf(hole.band(FAIRWAY_START, green - GREEN_RADIUS, FAIRWAY_HALF_WIDTH))),
                    "Teebox" to shapes(hole.tees.map { hole.band(it - TEE_HALF_SIZE, it + TEE_HALF_SIZE, TEE_HALF_SIZE) }),
                    "Teeboxcenter" to shapes(hole.tees.map { listOf(hole.at(it)) }),
                    "Centralpath" to shapes(listOf(listOf(hole.at(0.0), hole.at(green / 2), hole.at(green)))))
            })))
    }

    /** Shapes as the viewer reads them: each a list of "longitude latitude" points. */
    private fun shapes(shapes: List<List<Pair<Double, Double>>>) = obj("ShapeCount" to JsonPrimitive(shapes.size), "Shapes" to obj("Shape" to
        array(shapes.map { points -> obj("Points" to JsonPrimitive(points.joinToString(",") { "${it.second} ${it.first}" })) })))

    /** A height grid over the course's holes, rising and falling gently around the course's elevation. */
    private fun elevationGrid(course: JsonObject): JsonObject {
        val points = course.getAsJsonArray("holes").flatMap { hole -> hole.asJsonArray.map { it.asDouble }.chunked(2) }
        val maxLat = points.maxOf { it[0] } + GRID_MARGIN
        val minLat = points.minOf { it[0] } - GRID_MARGIN
        val minLon = points.minOf { it[1] } - GRID_MARGIN
        val maxLon = points.maxOf { it[1] } + GRID_MARGIN
        val base = course.dbl("elevation") ?: 0.0
        val rows = ((maxLat - minLat) / GRID_STEP).toInt() + 1
        val columns = ((maxLon - minLon) / GRID_STEP).toInt() + 1
        val grid = (0 until rows).map { row ->
            array((0 until columns).map { column ->
                JsonPrimitive(base + 6 * sin((maxLat - row * GRID_STEP) * 900) + 4 * cos((minLon + column * GRID_STEP) * 700))
            })
        }
        return obj("mElevationStep" to JsonPrimitive(GRID_STEP), "mElevationMaxLatitude" to JsonPrimitive(maxLat),
            "mElevationMinLongitude" to JsonPrimitive(minLon), "mElevationArray" to array(grid))
    }

    /**
     * The course file for a device: the course's name and its holes' tee and green points, as
     * big-endian floats, in base64. The index is the course's place in the device's list.
     */
    private fun deviceCourse(request: JsonObject): JsonObject {
        val course = course(request)
        val serial = request.str("serialNumber") ?: ""
        val list = deviceCourses.getOrPut(serial) { mutableListOf() }
        if (course.str("id_course") !in list) list += course.str("id_course")!!
        val name = course.str("courseName")!!.toByteArray()
        val holes = course.getAsJsonArray("holes").flatMap { hole -> hole.asJsonArray.map { it.asFloat } }
        val buffer = java.nio.ByteBuffer.allocate(2 + name.size + 4 * holes.size)
        buffer.putShort(name.size.toShort()).put(name)
        holes.forEach { buffer.putFloat(it) }
        return obj("glfCourse" to obj("glf" to JsonPrimitive(Base64.getEncoder().encodeToString(buffer.array())),
            "index" to JsonPrimitive(list.indexOf(course.str("id_course")))),
            "id_course" to JsonPrimitive(course.int("id_course")), "totalCourses" to JsonPrimitive(deviceCourseCounts[serial] ?: 0),
            "setupType" to JsonPrimitive("glf"), "bCustom" to JsonPrimitive(0))
    }

    private fun round(member: JsonObject, request: JsonObject): JsonObject = rounds.firstOrNull {
        it.int("id_handicap") == request.int("id_handicap") && it.int("id_member") == member.int("id_member")
    } ?: throw Refused(200, STATUS_NOT_FOUND, "No such round.")

    /** The member's rounds, latest first, one page. */
    private fun roundList(member: JsonObject, request: JsonObject): JsonObject {
        val own = rounds.filter { it.int("id_member") == member.int("id_member") }.sortedByDescending { it.str("roundDate") }
        val perPage = request.int("resultsPerPage") ?: 20
        val page = request.int("page") ?: 1
        return obj("page" to JsonPrimitive(page), "totalpages" to JsonPrimitive((own.size + perPage - 1) / perPage),
            "totalRecords" to JsonPrimitive(own.size), "roundsList" to array(own.drop((page - 1) * perPage).take(perPage).map {
                obj("id_handicap" to it["id_handicap"], "id_course" to it["id_course"], "courseName" to courseName(it),
                    "roundDate" to it["roundDate"], "totalScore" to JsonPrimitive(values(it, "holeScores").sum()))
            }))
    }

    /** A round's holes with its totals; the averages are per hole, fairways over the holes that have one. */
    private fun roundDetails(round: JsonObject): JsonObject {
        val fairways = round.getAsJsonArray("holeFairways").filter { !it.isJsonNull }
        val holes = round.getAsJsonArray("holeScores").size()
        val putts = values(round, "holePutts").sum()
        val greens = values(round, "holeGreens").sum()
        return obj(*ROUND_ARRAYS.map { it to round[it] }.toTypedArray(),
            "courseName" to courseName(round), "id_course" to round["id_course"], "id_courseTeeType" to round["id_courseTee"],
            "roundDate" to round["roundDate"], "roundType" to JsonPrimitive(1),
            "totalFairways" to JsonPrimitive(fairways.sumOf { it.asInt }), "totalGreens" to JsonPrimitive(greens),
            "totalPutts" to JsonPrimitive(putts), "totalScore" to JsonPrimitive(values(round, "holeScores").sum()),
            "averageFairways" to JsonPrimitive(if (fairways.isEmpty()) 0.0 else fairways.sumOf { it.asInt }.toDouble() / fairways.size),
            "averageGreens" to JsonPrimitive(greens.toDouble() / holes), "averagePutts" to JsonPrimitive(putts.toDouble() / holes))
    }

    private fun courseName(round: JsonObject): JsonElement =
        courses.firstOrNull { it.str("id_course") == round.str("id_course") }?.get("courseName") ?: JsonNull.INSTANCE

    private fun values(round: JsonObject, name: String) = round.getAsJsonArray(name).filter { !it.isJsonNull }.map { it.asInt }

    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return EARTH_RADIUS_KM * 2 * atan2(sqrt(a), sqrt(abs(1 - a)))
    }

    private fun format(date: Date): String = dateFormat.format(date)

    private fun parse(date: String): Date = try {
        dateFormat.parse(date)
    } catch (e: Exception) {
        throw Refused(400, 0, "Dates are written yyyy-MM-dd HH:mm:ss.")
    }

    private fun addTime(date: Date, field: Int, amount: Int): Date =
        Calendar.getInstance().apply { time = date; add(field, amount) }.time

    companion object {
        const val STATUS_SUCCESS = 1
        const val STATUS_WRONG_PASSWORD = 216
        const val STATUS_NOT_FOUND = 501
        const val STATUS_ALREADY_EXISTS = 502
        private val SUBSCRIPTION_TYPES = listOf("standard", "premium")
        private val PROFILE_FIELDS = listOf("id_member", "firstName", "lastName", "email", "address1", "address2",
            "zipCode", "city", "phone", "id_country", "id_state")
        private val ROUND_ARRAYS = listOf("holeFairways", "holeGreens", "holePenalties", "holePutts", "holeScores")
        private const val EARTH_RADIUS_KM = 6371.0
        private const val YARDS_PER_METRE = 1.0936
        private const val METRES_PER_DEGREE = 111_320.0
        private const val GREEN_RADIUS = 15.0
        private const val HOLE_MARGIN = 30.0
        private const val HOLE_HALF_WIDTH = 45.0
        private const val FAIRWAY_START = 40.0
        private const val FAIRWAY_HALF_WIDTH = 18.0
        private const val TEE_HALF_SIZE = 5.0
        private const val GRID_STEP = 0.0005
        private const val GRID_MARGIN = 0.001
        private const val FIRMWARE_SIZE = 4096

        fun error(status: Int, message: String) = obj("Status" to JsonPrimitive(status), "ErrorMessage" to JsonPrimitive(message))

        private fun obj(vararg fields: Pair<String, JsonElement?>) = JsonObject().apply { fields.forEach { add(it.first, it.second) } }

        private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

        private fun JsonObject.list(name: String): List<JsonObject> = getAsJsonArray(name).map { it.asJsonObject }

        private fun JsonObject.value(name: String): JsonElement? = get(name)?.takeIf { !it.isJsonNull }

        private fun JsonObject.str(name: String): String? = value(name)?.asString

        private fun JsonObject.int(name: String): Int? = value(name)?.asString?.toIntOrNull()

        private fun JsonObject.dbl(name: String): Double? = value(name)?.asString?.toDoubleOrNull()
    }
}
