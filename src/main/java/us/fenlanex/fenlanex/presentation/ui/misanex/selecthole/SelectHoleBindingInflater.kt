/*
 * Supplies KeypadBinding::inflate as the inflater function SelectHoleActivity hands its base
 * class.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.selecthole

import android.view.LayoutInflater
import app.binding.KeypadBinding

internal object SelectHoleBindingInflater : (LayoutInflater) -> KeypadBinding
by KeypadBinding::inflate
