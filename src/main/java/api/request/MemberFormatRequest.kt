package api.request

import m4.c_2

/**
 * All four values are required integers with no defaults.
 */
class MemberFormatRequest (
    @c_2("id_member") val memberId : Int,
    @c_2("metadata") val metaData : Int,
    @c_2("stateFormat") val stateFormat : Int,
    @c_2("countryFormat") val countryFormat : Int
)
