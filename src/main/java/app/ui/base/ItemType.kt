/*
 * viewType() uses ordinal, so reordering the constants changes every view type number.
 */
package app.ui.base

/** The rows a course list adapter shows; viewType() is the adapter's view type number. */
enum class ItemType {
    None,
    Loading,
    Error,
    Course,
    City;

    fun viewType(): Int = ordinal
}
