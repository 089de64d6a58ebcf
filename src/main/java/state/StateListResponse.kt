/*
 * Gson models for the state list: a missing list becomes empty, and each state's id and name stay
 * null when the JSON lacks them.
 */
package state

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** The states of a country. */
class StateListResponse(
    @SerializedName("stateList") val stateList: ArrayList<StateResponse> = arrayListOf()
) : BaseResponse()

class StateResponse(
    @SerializedName("id_state") val stateId: Int? = null,
    @SerializedName("stateName") val stateName: String? = null
)
