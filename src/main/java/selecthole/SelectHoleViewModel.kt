package selecthole

import app.ui.base.BaseViewModel

/** The hole picker works on the round (CourseManager) and its intent; it needs no data of its own. */
class SelectHoleViewModel : BaseViewModel()
