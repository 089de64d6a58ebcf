package viewmodel

import app.ui.base.BaseViewModel

/** Round details show what the round list handed over in the intent; the screen needs no data of its own. */
class RoundDetailsViewModel : BaseViewModel()
