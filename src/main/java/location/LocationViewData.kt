/*
 * Pairs a location result type with a private, initially null location shown by toString.
 */
package location

import android.location.Location

class LocationViewData(val resultType: LocationResultType) {
  private var location: Location? = null


  override fun toString(): String {
    return "LocationViewData(resultType=$resultType, location=$location)"
  }
}
