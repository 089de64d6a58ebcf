package replay

import app.ui.base.BaseViewModel

/**
 * Registered in the app's Koin module (app/di2/AppModule.kt), which builds it with no arguments; no
 * screen reads it.
 */
class ReplayViewModel : BaseViewModel()
