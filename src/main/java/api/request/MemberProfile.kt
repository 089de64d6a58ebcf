package api.request

import m4.c_2

/**
 * Only the member id is required; every other field starts null and is set individually.
 */
class MemberProfile (
    @c_2("id_member") val memberId : Int
){
    @c_2("active") var active : Int? = null
    @c_2("address1") var adr1 : String? = null
    @c_2("address2") var adr2 : String? = null
    @c_2("id_ball") var ballId : Int? = null
    @c_2("city") var city : String? = null
    @c_2("id_country") var countryId : Int? = null
    @c_2("id_course") var courseId : Int? = null
    @c_2("email") var email : String? = null
    @c_2("firstName") var firstName : String? = null
    @c_2("gender") var gender : Int? = null
    /**
     * Double, unlike the other numeric fields, so fractional handicaps are kept.
     */
    @c_2("handicap") var handicap : Double? = null
    @c_2("height") var height : Int? = null
    @c_2("lastName") var lastName : String? = null
    /**
     * memberAge is an id reference, while memberAgeExact holds a separate value.
     */
    @c_2("id_memberAge") var memberAge : Int? = null
    @c_2("memberAgeExact") var memberAgeExact : Int? = null
    @c_2("id_memberClub") var memberClubId : Int? = null
    @c_2("id_memberIncome") var memberIncomeId : Int? = null
    @c_2("id_memberRound") var memberRoundId : Int? = null
    @c_2("otherState") var otherState : String? = null
    @c_2("phone") var  phone  : String? = null
    /**
     * Boolean here, although the other flag fields in these requests use Int.
     */
    @c_2("newsletter") var sendNewsletter : Boolean? = null
    @c_2("id_state") var stateId : Int? = null
    @c_2("weight") var weight : Int? = null
    @c_2("zipCode") var zipCode : String? = null
}
