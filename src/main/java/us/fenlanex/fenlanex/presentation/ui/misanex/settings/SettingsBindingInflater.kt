package us.fenlanex.fenlanex.presentation.ui.misanex.settings

import android.view.LayoutInflater
import app.binding.MisaNexSettingsBinding

/**
 * Delegates the inflater function to MisaNexSettingsBinding.inflate for the base dialog activity.
 */
internal object SettingsBindingInflater : (LayoutInflater) -> MisaNexSettingsBinding
by MisaNexSettingsBinding::inflate
