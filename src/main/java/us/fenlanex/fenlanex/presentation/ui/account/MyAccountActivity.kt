package us.fenlanex.fenlanex.presentation.ui.account

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatTextView

import org.koin.androidx.viewmodel.ext.android.viewModel

import us.fenlanex.fenlanex.databinding.ActivityMyAccountBinding
import app.swipe.HintArrayAdapter
import app.ui.base.BaseViewModel
import app.ui.base.PermissionActivity
import app.ui.emptystate.ViewClickBinder
import extensions.observe
import utils.InputSanitizer

import account.AccountViewModel

import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.models.account.MyAccountViewData
import us.fenlanex.fenlanex.presentation.models.account.CountryItem
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException

/**
 * Activity for the My Account screen
 */
class MyAccountActivity : PermissionActivity<ActivityMyAccountBinding>(ActivityMyAccountBinding::inflate) {

    private lateinit var memberDetails: MyAccountViewData
    private lateinit var countryAdapter: HintArrayAdapter

    override val viewModel: AccountViewModel by viewModel()

    private var defaultCountryLabel: String = ""
    private var placeholderText: String = ""


    override fun initViews() {
        // Set screen title
        setTitleText(R.string.myAccount)

        observe(viewModel.networkError, ::onNetworkErrorMyAccount)
        observe(viewModel.accountState, ::onAccountDataLoaded)
        observe(viewModel.stateList, ::onStateDataLoaded)

        // Defaults and placeholders
        defaultCountryLabel = resources.getString(R.string.selectCountry)
        placeholderText = resources.getString(R.string.setupPlaceholder)

        // Initialize the spinner adapter for country selection.
        @Suppress("UNCHECKED_CAST")
        val countrySelectArray: ArrayList<String> = arrayListOf("$defaultCountryLabel")
        countryAdapter = HintArrayAdapter(this, R.layout.hint_spinner_item, countrySelectArray as ArrayList<Any>)

        // Fetch user details
        viewModel.fetchAccountDetails(false)

        // Back button click listener
        ViewClickBinder.bindClick(binding.includedLayout.backButton) {
            onBackPressed()
        }

        // Menu button click listener
        ViewClickBinder.bindClick(binding.includedLayout.menuButton) {
            toggleMenu()
        }

        // Logout button click listener
        ViewClickBinder.bindClick(binding.logoutButton) {
            // Logout is requested before navigating. The login screen starts regardless of the
            // result.
            viewModel.logout()
            val intent = Intent(this, LoginActivity::class.java)
            // This line wipes all back stacks
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

        // Submit button click listener
        ViewClickBinder.bindClick(binding.submitButton) {
            submitAccountChanges()
        }

        // Event handler for "Done" press on last input field
        binding.firstEditText.setOnEditorActionListener { _, actionId, _ ->
            run {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitAccountChanges()
                }
                // Returning false lets the default editor action run as well, so the keyboard is
                // not treated as consumed by this handler.
                return@setOnEditorActionListener false
            }
        }

        // Set the switch state and change listener
        binding.switchButton.isChecked = viewModel.isSignedIn()
        binding.switchButton.setOnCheckedChangeListener { _, isChecked ->
            // Update preferences
            viewModel.updatePreference(isChecked)
        }

        // Set the spinner adapter for the country list
        binding.spinner.adapter = countryAdapter
        // Country selection "onChange" event listener (to update action)
        binding.spinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // The selected row's text colour is forced to -1, which is the packed ARGB
                    // value 0xFFFFFFFF. The cast assumes the spinner item layout's root is an
                    // AppCompatTextView.
                    selectedItemView?.let {
                        (it as AppCompatTextView).setTextColor(-1)
                    }
                    // Update the current value
                    if (countryAdapter.count > 1 && position > 0) {
                        // Spinner position 0 is the hint row, and position > 0 skips it.
                        // countryList is indexed by the same position, so it is expected to carry
                        // a matching entry at index 0.
                        val selectedId = memberDetails.countryList[position].countryId
                        if (selectedId != memberDetails.countryId)
                            memberDetails.countryId = selectedId
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>) {
                    // do nothing here
                }
            }
    }

    /**
     * Method to submit changes to the user details to the server
     *
     */
    private fun submitAccountChanges() {
        // Secondary form level validation to determine if the user has updated anything
        // and send the final value back to the server
        memberDetails.firstName = InputSanitizer.sanitize(binding.thirdEditText.text.toString())
        memberDetails.lastName = InputSanitizer.sanitize(binding.fourthEditText.text.toString())
        memberDetails.email = InputSanitizer.sanitize(binding.secondEditText.text.toString())
        val phone = binding.sixthEditText.text.toString()
        val countyName = binding.fifthEditText.text.toString()
        val city = binding.firstEditText.text.toString()

        // Update the selected country id
        memberDetails.countryId =
            memberDetails.countryList[binding.spinner.selectedItemPosition].countryId

        // Nothing is validated or sent when the view model reports no changes, and no message is
        // shown in that case.
        if (viewModel.hasPendingChanges(memberDetails, phone, countyName, city)) {
            val validationError = viewModel.validateAccount(memberDetails, phone, countyName, city)
            // A null result means validation passed. Otherwise it is a string resource id shown to
            // the user.
            if (validationError == null) {

                // Close the keyboard as the validation completes successfully
                hideKeyboard()
                // Show progress while saving
                showProgressDialog()

                // Send the data to the server
                viewModel.saveAccount(memberDetails, phone, countyName, city)

            } else {
                // Show the validation error
                showMessageResource(validationError)
            }
        }
    }

    /**
     * Method to bind account details to the screen elements
     *
     */
    private fun bindAccountData(data: MyAccountViewData) {
        // Clone the account details object for local modification
        memberDetails = MyAccountViewData(data)
        // Fill the form with user details
        binding.thirdEditText.setText(memberDetails.firstName)
        binding.fourthEditText.setText(memberDetails.lastName)
        binding.secondEditText.setText(memberDetails.email)
        // Phone, county and city are never prefilled from the account data and always start empty
        // after each load.
        binding.sixthEditText.text?.clear()
        binding.fifthEditText.text?.clear()
        binding.firstEditText.text?.clear()


        // The adapter is rebuilt on every load, so repeated loads do not append duplicate country
        // names.
        countryAdapter.clear()
        countryAdapter.addAll(
            ArrayList<String>().apply {
                addAll(memberDetails.countryNameList)
                add(0, defaultCountryLabel)
            }
        )

        binding.spinner.refresh()
        if (memberDetails.countryId > -1) {
            val index = memberDetails.countryList.indexOfFirst {
                it.countryId == memberDetails.countryId
            }
            if (index > -1)
                // The spinner list has the hint inserted at 0, so spinner positions run one ahead
                // of countryNameList. Selecting index - 1 relies on countryList being offset the
                // other way. For example, with countryId at countryList index 3, the selection is
                // spinner row 2.
                binding.spinner.setSelection(index - 1)
        }
        clearInputFocus()
    }

    private fun onAccountDataLoaded(data: MyAccountViewData?) {
        // The first load reveals the form and hides the loading indicator. Later loads leave
        // visibility alone.
        if (binding.scrollView.visibility != View.VISIBLE) {
            binding.scrollView.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
        }
        data?.let {
            bindAccountData(it)
            if (it.showSuccessMessage) {
                dismissAlert()
                // The flag is cleared so the same data object does not show the success message
                // again if it is delivered once more.
                it.showSuccessMessage = false
                showMessageResource(R.string.change_account_success_message)
            }
        }
    }

    private fun onNetworkErrorMyAccount(exception: BaseException?) {
        // With no account loaded yet there is no form to stay on, so every error dismisses back
        // out of the screen. Once data exists, errors go to the shared handler and the form stays
        // open.
        if (viewModel.hasAccount().not()) {
            binding.progressBar.visibility = View.GONE
            exception?.let {
                when (it) {
                    is NoConnectivityException -> showDialogWithDismiss(R.string.network_connection_error, ::onBackPressed)

                    is ServerException -> {
                        val message = it.errorResponse.displayMessageString
                        // A ready-made display string is preferred. Otherwise the error's resource
                        // message is shown.
                        if (message != null) {
                            showMessageWithDismiss(message, ::onBackPressed)
                        } else {
                            showDialogWithDismiss(it.errorResponse.displayMessage, ::onBackPressed)
                        }
                    }

                    else -> showDialogWithDismiss(R.string.generic_error_message, ::onBackPressed)
                }
            }
        } else {
            handleError(exception)
        }
    }

    fun clearInputFocus() {
        binding.thirdEditText.clearFocus()
        binding.fourthEditText.clearFocus()
        binding.secondEditText.clearFocus()
        binding.sixthEditText.clearFocus()
        binding.fifthEditText.clearFocus()
        binding.firstEditText.clearFocus()
    }

    fun onStateDataLoaded(data: ArrayList<CountryItem>) {
        // Nothing to do here
    }
}
