package app.ui.base

/** Implemented by the activity that hosts a BaseFragment; the fragment gets it in attachListener. */
interface FragmentCallbacks
