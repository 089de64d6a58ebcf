/*
 * Collects a first name, a last name and a country during sign-up, and shows the next button only
 * when the form is ready. onViewReady wires both inputs, the keyboard visibility listener and the
 * country spinner so that each relevant change ends in updateNextButton. The spinner adapter
 * starts with one placeholder entry, and setCountries later refills it with the placeholder
 * followed by the country names. Pressing the trailing icon passes both texts and the selected
 * country id to the listener the host attached.
 */
package signup2

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.binding.DualInputPanelBinding
import attachlogin.NameListener
import keyboard.KeyboardHelper
import app.swipe.HintArrayAdapter
import app.ui.base.BaseFragment
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.bindClick
import countries.CountryOptions
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.views.CustomEditText

class SignUpEmailFragment :
  BaseFragment<DualInputPanelBinding>(FragmentInflater) {
  private var callback: NameListener? = null
  private var adapter: HintArrayAdapter? = null

  /**
   * Each flag turns true once its input has gained focus and is never reset, and both must be true
   * to enable the next button.
   */
  private var firstNameFocused: Boolean = false
  private var lastNameFocused: Boolean = false
  /**
   * -1 means no country is chosen, and updateNextButton needs a value above -1.
   */
  private var selectedCountryId = -1
  private var placeholderText: String = ""

  private var typeface: Typeface? = null
  private var data: CountryOptions? = null

  override fun onVisibilityChanged(isVisibleToUser: Boolean) {
    super.onVisibilityChanged(isVisibleToUser)

    if (isVisibleToUser) {
      updateNextButton()
    }
  }

  override fun attachListener(callbacks: FragmentCallbacks) {
    // The host must implement NameListener, or this cast throws ClassCastException.
    this.callback = callbacks as NameListener
  }

  override fun onViewReady() {
    context?.let {
      typeface = ResourcesCompat.getFont(it, R.font.montserrat_semibold)
    }

    binding?.run {
      leadingIcon bindClick { callback?.onBackClicked() }
      trailingIcon bindClick { callback?.onNameEntered(firstInput.text, secondInput.text, selectedCountryId) }
      firstInput.setType(CustomEditText.InputType.FIRST_NAME)

      firstInput.setListener(object : CustomEditText.Listener {
        override fun onTextChanged(t: String) {
        }

        override fun onFocusChanged(hasFocus: Boolean) {
          // The OR keeps the flag set, so losing focus later does not clear it.
          firstNameFocused = firstNameFocused || hasFocus
          updateNextButton()
        }

        override fun onEditorAction() {
        }
      })

      secondInput.setType(CustomEditText.InputType.LAST_NAME)

      secondInput.setListener(object : CustomEditText.Listener {
        override fun onTextChanged(t: String) {
        }

        override fun onFocusChanged(hasFocus: Boolean) {
          lastNameFocused = lastNameFocused || hasFocus
          updateNextButton()
        }

        // The editor action on the last name closes the keyboard on both inputs and opens the
        // country spinner as the next step.
        override fun onEditorAction() {
          KeyboardHelper.hideKeyboard(firstInput)
          KeyboardHelper.hideKeyboard(secondInput)
          includedPanel.spinner.performClick()
        }
      })

      val activity = activity
      if (activity is SignUpActivity) {
        firstInput.setText(activity.getFirstName())
        secondInput.setText(activity.getLastName())
      }

      updateNextButton()

      activity?.window?.attributes
      activity?.run {
        // The button stays hidden while the keyboard is up, so it is re-evaluated each time the
        // keyboard shows or hides.
        KeyboardHelper.addVisibilityListener(requireActivity()) {
          if (isVisibleToUser()) updateNextButton()
        }
      }

      context?.let {
        adapter = HintArrayAdapter(it, R.layout.item_header, arrayListOf(placeholderText))
      }

      includedPanel.spinner.setAdapter(adapter)

      includedPanel.spinner.setOnTouchListener { _, _ ->
        KeyboardHelper.hideKeyboard(firstInput)
        KeyboardHelper.hideKeyboard(secondInput)
        // Returning false lets the spinner still handle the touch after the keyboard is hidden.
        false
      }

      includedPanel.spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
          var styleSpinText = selectedItemView

          if (styleSpinText != null) {
            // The cast expects the adapter's item view to be an AppCompatTextView, and any other
            // view type throws here.
            styleSpinText = styleSpinText as AppCompatTextView
            styleSpinText.setTextColor(Color.WHITE)
            typeface?.let {
              styleSpinText.typeface = it
            }
            styleSpinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.medium_text))
            styleSpinText.setPadding(0, styleSpinText.getPaddingTop(), styleSpinText.getPaddingRight(), styleSpinText.getPaddingBottom())
          }

          // Position 0 is the placeholder, and a count of 1 means only the placeholder is loaded,
          // so neither case picks a country. With the placeholder and 3 names, the count is 4 and
          // positions 1 to 3 pass.
          if ((adapter?.count ?: -1) > 1 && position > 0) {
            // A missing options object or entry gives -1, which leaves the button disabled.
            val newCountryId = data?.entries?.get(position)?.countryId ?: -1
            // Reselecting the same country returns early and skips the button update below.
            if (newCountryId == selectedCountryId) {
              return
            }

            selectedCountryId = newCountryId

            if (includedPanel.iconRight.visibility == View.VISIBLE) {
              includedPanel.iconRight.visibility = View.INVISIBLE
            }

            if (includedPanel.iconLeft.visibility == View.GONE) {
              includedPanel.iconLeft.visibility = View.VISIBLE
            }
          }

          updateNextButton()
        }

        override fun onNothingSelected(parentView: AdapterView<*>) {}
      })
    }
  }

  private fun updateNextButton() {
    binding?.run {
      // The icon is enabled only when a country is chosen, both fields have been focused at least
      // once and the keyboard is hidden. In every other case it is fully transparent and not
      // clickable.
      if (selectedCountryId > -1 && firstNameFocused && lastNameFocused &&
        !KeyboardHelper.isKeyboardShown(activity)
      ) {
        trailingIcon.alpha = 1.0f
        trailingIcon.isClickable = true
      } else {
        trailingIcon.alpha = 0.0f
        trailingIcon.isClickable = false
      }
    }
  }

  /**
   * If onViewReady has not yet created the adapter, only the options are stored. The placeholder
   * is put back at index 0 so that position 0 never selects a country.
   */
  fun setCountries(data: CountryOptions) {
    this.data = data
    adapter?.clear()

    val extendList = ArrayList<String>()
    extendList.addAll(data.names)
    extendList.add(0, placeholderText)

    adapter?.addAll(extendList)
    binding?.includedPanel?.spinner?.reload()
  }

  /**
   * Supplies the base fragment with the inflation function for the panel binding.
   */
  object FragmentInflater : (LayoutInflater, ViewGroup?, Boolean) -> DualInputPanelBinding {
    override fun invoke(
      inflater: LayoutInflater,
      container: ViewGroup?,
      attachToParent: Boolean
    ) =
      DualInputPanelBinding.inflate(inflater, container, attachToParent)
  }

  companion object {
    fun newInstance() = SignUpEmailFragment()
  }
}
