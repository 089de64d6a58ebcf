/*
 * Shows the products to pick from during pairing and hands the chosen one to the presenter.
 * Tapping a list item stores it and reveals Next; Next passes the stored product to
 * presenter.selectProduct. onViewReady wires the buttons, puts the list into its loading state and
 * then starts the presenter, and showProducts later fills the list and restores a previous choice.
 */
package ui.productselect

import android.view.View
import app.courselist.CourseListAdapter
import app.ui.base.BaseFragment
import app.ui.base.FragmentCallbacks
import app.ui.base.ListState
import app.ui.emptystate.bindClick
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityPairSelectDeviceBinding
import repository.product.Product

class IntroFragment : BaseFragment<ActivityPairSelectDeviceBinding>(ActivityPairSelectDeviceBinding::inflate) {
    private var presenter: PairingPresenter? = null
    private val adapter = CourseListAdapter(this::onClick)
    private var selectedProduct: Product? = null

    /**
     * binding can be null once the view is gone, in which case only the stored product changes.
     */
    private fun onClick(position: Int?, productItem: Product?) {
        selectedProduct = productItem
        binding?.btnNext?.visibility = View.VISIBLE
    }

    override fun attachListener(c: FragmentCallbacks) {
        // Callbacks that are not a PairingPresenter make this cast throw ClassCastException.
        presenter = c as PairingPresenter
    }

    override fun onViewReady() {
        setTitleText(R.string.title_pairing_steps)
        binding?.apply {
            // When the inMisaNexKey argument is true the menu button is hidden and fully disabled;
            // missing arguments count as false.
            if (arguments?.getBoolean(inMisaNexKey, false) ?: false) {
                contentBinding.menuButton.run {
                    visibility = View.INVISIBLE
                    isClickable = false
                    isFocusable = false
                    isEnabled = false
                }
            }
            contentBinding.backButton.bindClick { onBackClicked(it) }
            contentBinding.menuButton.bindClick { onMenuClicked(it) }
            recyclerView.adapter = adapter
            // The list stays in its loading state until showProducts receives a non-empty list.
            adapter.updateLockState(ListState.Loading, true)
            btnNext.bindClick { onNextClicked(it) }
        }
        presenter?.start()
    }

    private fun onBackClicked(view: View) {
        presenter?.back()
    }

    private fun onMenuClicked(view: View) {
        presenter?.menu()
    }

    private fun onNextClicked(view: View) {
        // Without a stored product, Next does nothing.
        selectedProduct?.let {
            presenter?.selectProduct(it)
        }
    }

    /**
     * Null data is ignored entirely; an empty list leaves the adapter loading but still applies
     * the selection.
     */
    fun showProducts(data: ArrayList<Product>?, selectedItem: Product?) {
        data?.let { list ->
            if (list.size > 0) {
                adapter.setItems(list)
                adapter.updateLockState(ListState.WithData, true)
            }
            selectedProduct = selectedItem
            // Next stays visible only if the adapter reports the item as selected, otherwise it is
            // removed from layout.
            val selection = adapter.selectProduct(selectedItem)
            binding?.apply {
                if (selection) {
                    btnNext.visibility = View.VISIBLE
                } else {
                    btnNext.visibility = View.GONE
                }
            }
        }
    }
}
