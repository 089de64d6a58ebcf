package app.ui.base

/** Which course list an entry or an update belongs to. */
enum class CourseType { Main, Search, Secondary }
