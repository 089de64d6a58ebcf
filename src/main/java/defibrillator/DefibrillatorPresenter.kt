package defibrillator

import app.ui.base.BaseViewModel

/** The defibrillator and CPR screens read the course's contacts from the round (CourseManager); no data of their own. */
class DefibrillatorPresenter : BaseViewModel()
