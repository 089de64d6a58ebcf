/*
 * Gson body describing a member's profile, keyed by the required memberId, with every other field
 * a nullable var that callers fill after construction. Several property names differ from their
 * JSON keys, such as adr1 for address1, sendNewsletter for newsletter and memberAge for
 * id_memberAge, so the SerializedName value is the name the server sees.
 */
package api.request

import com.google.gson.annotations.SerializedName

class MemberProfile (
    @SerializedName("id_member") val memberId : Int
){
    @SerializedName("active") var active : Int? = null
    @SerializedName("address1") var adr1 : String? = null
    @SerializedName("address2") var adr2 : String? = null
    @SerializedName("id_ball") var ballId : Int? = null
    @SerializedName("city") var city : String? = null
    @SerializedName("id_country") var countryId : Int? = null
    @SerializedName("id_course") var courseId : Int? = null
    @SerializedName("email") var email : String? = null
    @SerializedName("firstName") var firstName : String? = null
    @SerializedName("gender") var gender : Int? = null
    /**
     * handicap is the only Double here; every other numeric field is an Int.
     */
    @SerializedName("handicap") var handicap : Double? = null
    @SerializedName("height") var height : Int? = null
    @SerializedName("lastName") var lastName : String? = null
    @SerializedName("id_memberAge") var memberAge : Int? = null
    @SerializedName("memberAgeExact") var memberAgeExact : Int? = null
    @SerializedName("id_memberClub") var memberClubId : Int? = null
    @SerializedName("id_memberIncome") var memberIncomeId : Int? = null
    @SerializedName("id_memberRound") var memberRoundId : Int? = null
    @SerializedName("otherState") var otherState : String? = null
    @SerializedName("phone") var  phone  : String? = null
    /**
     * newsletter is a Boolean, unlike active, which is an Int.
     */
    @SerializedName("newsletter") var sendNewsletter : Boolean? = null
    @SerializedName("id_state") var stateId : Int? = null
    @SerializedName("weight") var weight : Int? = null
    @SerializedName("zipCode") var zipCode : String? = null
}
