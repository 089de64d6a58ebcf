package app.ui.base

import app.binding.ProgressBinding

/** The loading row of a list: a spinner. */
class LoadingViewHolder(binding: ProgressBinding) : BaseViewHolder(binding.root)
