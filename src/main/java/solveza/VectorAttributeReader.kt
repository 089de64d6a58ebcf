/*
 * Collects a running bitmask of configuration changes while vector-drawable attributes are read
 * from a TypedArray. Each read method fetches one value, then ORs that array's
 * changingConfigurations into config, so the mask ends up covering every array read through this
 * reader. The named variants also pass the XmlPullParser to TypedArrayUtils so a value can be
 * looked up by attribute name. obtainAttributes merges the new array's bits as soon as the array
 * is created.
 */
package solveza

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.res.ComplexColorCompat
import androidx.core.content.res.TypedArrayUtils
import org.xmlpull.v1.XmlPullParser

/**
 * As a data class, equals, hashCode and copy include config as it stands at that moment, so two
 * readers sharing one parser compare unequal once their accumulated masks differ.
 */
internal data class VectorAttributeReader(val parser: XmlPullParser, private var config: Int = 0) {

    /**
     * Bits are only ever added, never cleared: with config 0x1, adding 0x4 gives 0x5, and adding
     * 0x4 again leaves 0x5.
     */
    private fun addConfig(value: Int) {
        config = config or value
    }

    fun readInt(array: TypedArray, index: Int, defaultValue: Int): Int {
        return array.getInt(index, defaultValue).also { addConfig(array.changingConfigurations) }
    }

    fun readNamedInt(array: TypedArray, name: String, resourceId: Int, defaultValue: Int): Int {
        // TypedArrayUtils checks the parser for an attribute with this name and returns
        // defaultValue when it is absent; the config bits are merged either way.
        return TypedArrayUtils.getNamedInt(array, parser, name, resourceId, defaultValue)
            .also { addConfig(array.changingConfigurations) }
    }

    fun readFloat(array: TypedArray, index: Int, defaultValue: Float): Float {
        return array.getFloat(index, defaultValue).also { addConfig(array.changingConfigurations) }
    }

    fun readNamedFloat(array: TypedArray, name: String, resourceId: Int, defaultValue: Float): Float {
        return TypedArrayUtils.getNamedFloat(array, parser, name, resourceId, defaultValue)
            .also { addConfig(array.changingConfigurations) }
    }

    fun readNamedBoolean(array: TypedArray, name: String, resourceId: Int, defaultValue: Boolean): Boolean {
        return TypedArrayUtils.getNamedBoolean(array, parser, name, resourceId, defaultValue)
            .also { addConfig(array.changingConfigurations) }
    }

    fun readDimension(array: TypedArray, index: Int, defaultValue: Float): Float {
        return array.getDimension(index, defaultValue)
            .also { addConfig(array.changingConfigurations) }
    }

    fun readColorStateList(
        array: TypedArray,
        theme: Resources.Theme?,
        name: String,
        resourceId: Int
    ): ColorStateList? {
        // The result may be null, but the array's config bits are still merged.
        return TypedArrayUtils.getNamedColorStateList(array, parser, theme, name, resourceId)
            .also { addConfig(array.changingConfigurations) }
    }

    fun readComplexColor(
        array: TypedArray,
        theme: Resources.Theme?,
        name: String,
        resourceId: Int,
        defaultValue: Int
    ): ComplexColorCompat? {
        return TypedArrayUtils.getNamedComplexColor(array, parser, theme, name, resourceId, defaultValue)
            .also { addConfig(array.changingConfigurations) }
    }

    fun readString(array: TypedArray, index: Int): String? {
        return array.getString(index).also { addConfig(array.changingConfigurations) }
    }

    fun obtainAttributes(
        res: Resources,
        theme: Resources.Theme?,
        set: AttributeSet,
        attrs: IntArray
    ): TypedArray {
        // The bits are merged before the array is returned, so the caller's later reads add
        // nothing new from this same array.
        return TypedArrayUtils.obtainAttributes(res, theme, set, attrs)
            .also { addConfig(it.changingConfigurations) }
    }

    override fun toString(): String {
        // The label differs from the class name, and config is printed in decimal.
        return "SolveZaParser(xmlParser=$parser, config=$config)"
    }
}
