/*
 * One page of a paged rounds list, giving the page number, the total pages and records, and that
 * page's items.
 */
package api.model

import com.google.gson.annotations.SerializedName
import response.RoundListItem

class RoundsPage (
  @SerializedName("page") val page: Int? = null,
  @SerializedName("totalpages") val totalpages: Int? = null,
  @SerializedName("totalRecords") val totalRecords: Int? = null,
  @SerializedName("roundsList") val roundsList: ArrayList<RoundListItem> = ArrayList()
) : BaseResponse()
