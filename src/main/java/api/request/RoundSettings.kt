package api.request

import m4.c_2

/**
 * Only email and course id are set at construction; the rest stay null until assigned.
 */
class RoundSettings (
    @c_2("email") val email: String,
    @c_2("id_course") val courseId : String?
) {
    @c_2("autoAdvance") var autoAdvance : Int? = null
    @c_2("gpsDistances") var gpsDistances : Int? =  null
    /**
     * Mutable list, so contents can still change after it is assigned here.
     */
    @c_2("holeArray") var holeArray : ArrayList<Int>? = null
    @c_2("note") var note : String? = null
}
