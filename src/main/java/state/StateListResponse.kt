package state

import com.google.gson.annotations.SerializedName

/** The states (regions) of a country, as AccountViewData reads them. */
class StateListResponse(
    @SerializedName("stateList") val stateList: ArrayList<StateResponse> = arrayListOf()
)

class StateResponse(
    @SerializedName("id_state") val stateId: Int? = null,
    @SerializedName("stateName") val stateName: String? = null
)
