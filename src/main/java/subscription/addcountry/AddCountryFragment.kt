/*
 * Runs the country step of the subscription flow. The view model loads country names, and the
 * fragment shows them in a spinner below an empty hint row. The user's pick is passed back to the
 * view model by adapter position, so spinner positions are one higher than view model list
 * indices. Tapping the label text submits the pick and swaps the content for a loading bar;
 * success is reported to the listener through the selection event, and a network error brings the
 * content back. The menu button can be hidden by a constructor flag or by saved state.
 */
package subscription.addcountry

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import app.swipe.HintArrayAdapter
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.ViewClickBinder
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import subscription.BaseSubscriptionFragment
import subscription.SubscriptionFlowSharedData
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.FragmentSubscriptionAddCountryBinding
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

/**
 * Subscription flow step in which the user picks a country, which is then saved to the member profile.
 */
class AddCountryFragment(
    subscriptionFlowSharedData: SubscriptionFlowSharedData,
    private var hideMenu: Boolean
) : BaseSubscriptionFragment<FragmentSubscriptionAddCountryBinding>(
    subscriptionFlowSharedData,
    FragmentSubscriptionAddCountryBinding::inflate
) {

    /**
     * Set by attachListener; all button clicks and results go through it, and they are dropped
     * while it is null.
     */
    private var listener: AddCountryListener? = null
    private val viewModel: AddCountryViewModel by viewModel()
    private lateinit var countryAdapter: HintArrayAdapter

    override fun attachListener(c: FragmentCallbacks) {
        // The callbacks must implement AddCountryListener, otherwise this cast throws a
        // ClassCastException.
        listener = c as AddCountryListener
    }

    override fun onViewReady() {
        setTitleText(R.string.label_add_country)
        val b = binding ?: return

        ViewClickBinder.bind(b.includedBar.backButton) { listener?.onBackClick() }
        ViewClickBinder.bind(b.includedBar.menuButton) { listener?.onMenuClick() }

        // Submits only when a country with an id is selected. After that, onNetworkError is the
        // only path in this fragment that shows the content again.
        b.labelText.setOnClickListener {
            if (viewModel.hasSelectedCountry()) {
                viewModel.submitCountry()
                b.loadingBar.visibility = View.VISIBLE
                b.contentLayout.visibility = View.GONE
            }
        }

        observe(viewModel.networkErrors, ::onNetworkError)
        observe(viewModel.getSelectionEvent(), ::onCountryUpdated)
        observe(viewModel.getCountryList2(), ::onCountryListLoaded)

        countryAdapter = HintArrayAdapter(
            requireContext(),
            R.layout.item_spinner_dropdown,
            arrayListOf("")
        )
        b.categorySpinner.adapter = countryAdapter
        b.categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the hint row, so selectCountry returns false and the submit label
                // is hidden; picking adapter position 2 selects the second country in the view
                // model's list.
                val hasSelection = viewModel.selectCountry(position)
                b.labelText.visibility = if (hasSelection) View.VISIBLE else View.GONE
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        // A list already held by the view model, such as after the view is recreated, is shown at
        // once instead of being fetched again.
        if (viewModel.getCountryList2().value != null) {
            b.loadingBar.visibility = View.GONE
            b.contentLayout.visibility = View.VISIBLE
            onCountryListLoaded(viewModel.getCountryList2().value)
            b.categorySpinner.setSelection(viewModel.getSelectedPosition() - 1)
        } else {
            viewModel.loadCountries()
        }

        b.primaryText.text = b.primaryText.text.toString().uppercase()
        updateMenuVisibility()
    }

    override fun bindSubscriptionDetails(savedInstanceState: Bundle?) {
        // Replaces the constructor value; a null bundle or a missing key sets it to false.
        hideMenu = savedInstanceState?.getBoolean(hideMenuButtonKey, false) ?: false
        updateMenuVisibility()
    }

    private fun onCountryListLoaded(list: ArrayList<String>?) {
        binding?.loadingBar?.visibility = View.GONE
        binding?.contentLayout?.visibility = View.VISIBLE
        // Clearing first means a null list leaves the spinner with no rows, not even the hint.
        countryAdapter.clear()
        if (list != null) {
            // The first entry stays empty so that no country is preselected.
            val adapterList = ArrayList(list).apply { add(0, "") }
            // The copy keeps the hint row out of the view model's own list; for [A, B] the adapter
            // holds ["", A, B].
            countryAdapter.addAll(adapterList)
            binding?.categorySpinner?.refresh()
            val selectedPosition = viewModel.getSelectedPosition()
            if (selectedPosition in adapterList.indices) {
                binding?.categorySpinner?.setSelection(selectedPosition - 1)
            }
        }
    }

    private fun onCountryUpdated(success: Boolean?) {
        // The Boolean payload is ignored, so any emission is treated as a completed update.
        listener?.onCountryAdded()
    }

    private fun onNetworkError(error: BaseException) {
        binding?.loadingBar?.visibility = View.GONE
        binding?.contentLayout?.visibility = View.VISIBLE
        listener?.onAddCountryError(error)
    }

    private fun updateMenuVisibility() {
        val b = binding ?: return
        // Only ever hides the button; a false flag leaves it in whatever state it already has.
        if (hideMenu) {
            b.includedBar.menuButton.apply {
                visibility = View.INVISIBLE
                isClickable = false
                isFocusable = false
                isEnabled = false
            }
        }
    }
}
