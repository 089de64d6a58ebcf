/*
 * Builds one PointList per shape, keeping set order; null sets give an empty list.
 */
package app.geo

import app.model.ShapeSet

class ShapeData(private val baseShapeObject: ShapeSet?) {

    var pointList: ArrayList<PointList>

    init {
        pointList = ArrayList<PointList>()
        baseShapeObject?.shapes?.shape?.forEach {
            pointList.add(PointList(it))
        }
    }

}
