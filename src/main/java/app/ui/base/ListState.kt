/*
 * Four mutually exclusive display states, with no data attached to any of them.
 */
package app.ui.base

/** What a course list shows: nothing, a loading row, an error row, or its data. */
enum class ListState {
    None,
    Loading,
    Error,
    WithData
}
