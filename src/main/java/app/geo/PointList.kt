/*
 * Turns a shape's point text into an array of coordinate pairs at construction.
 */
package app.geo

import app.model.ShapeEntry

class PointList(shape:ShapeEntry?) {

    var pointList : Array<Pair<Double,Double>>? = null
    // Parses comma-separated pairs of space-separated numbers, skipping consecutive duplicates
    init {
        // A final trailing comma adds no point; a null shape or points leaves pointList null.
        val ccc =  shape?.points?.split(",")?.dropLastWhile { it.isEmpty() }

        val list = ArrayList<Pair<Double,Double>>()
        ccc?.forEach {
            val ddd = it.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
            val d = Pair<Double,Double>(ddd[0].toDouble(),ddd[1].toDouble())
             if (list.size>0) {
                 val dd = list[list.size - 1]
                 // Only the previous kept pair is compared: "1 2,1 2,3 4,1 2" keeps three pairs.
                 if (dd == d) {
                     return@forEach;
                 } else {
                     list.add(d)
                 }
             }else{
                 list.add(d)
             }
        }
        if (ccc != null) pointList  = list.toTypedArray()
    }






}
