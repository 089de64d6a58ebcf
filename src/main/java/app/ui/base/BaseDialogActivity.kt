/*
 * Gives activities built on this class a shared set of dialogs: alerts, text input, progress,
 * errors, support, pairing and firmware status, login prompts and choices. Each dialog is built
 * with AlertDialog.Builder and is shown only while the activity is not finishing. Six nullable
 * fields hold those dialogs, and most show methods overwrite one of them, so the dismiss and
 * update methods reach only the dialog last stored in that field. A status dialog is opened by one
 * show method and then redrawn in place by updateFWdialog, updateFirmwareProgress,
 * updatePairingDialog or updateDeviceEventDialog, which look up views inside statusDialog.
 * handleError and onNetworkErrorBackgroundSync turn BaseException subclasses into the matching
 * dialog; onCreate connects the second one to viewModel.errorEvents.
 */
package app.ui.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import app.bluetooth.DevicePairingViewModel
import app.pace.Pace
import app.ui.emptystate.ViewClickBinder
import extensions.observe
import keyboard.KeyboardHelper
import api.error.ApiError
import api.request.AccountType
import java.util.Locale
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.bluetooth.BluetoothDeviceManager
import us.fenlanex.fenlanex.bluetooth.ForegroundProductSyncManager
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivityMisaNex
import us.fenlanex.fenlanex.presentation.ui.misanex.map.MisaNexActivity
import us.fenlanex.fenlanex.presentation.ui.reportissue.details.ReportMappingDetailsActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.presentation.ui.splash.SplashActivity
import us.fenlanex.fenlanex.presentation.ui.support.SupportActivity
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException
import us.fenlanex.fenlanex.views.CircularProgressBar

/**
 * Generic over the view binding type and passes bindingFactory straight to PairingBaseActivity.
 * Subclasses can override onAccountAlreadyAttachedToPartner, onNetworkErrorBackgroundSync or
 * handleError to change how errors are answered.
 */
abstract class BaseDialogActivity<VB : ViewBinding>(bindingFactory: (LayoutInflater) -> VB) : PairingBaseActivity<VB>(bindingFactory) {
    /**
     * Each value selects one fixed arrangement of title, message, buttons and progress views in
     * updateFWdialog. Only ERROR shows the caller's message id, and only UPDATE_AVAILABLE binds
     * the done view to a callback.
     */
    enum class UpdateStatus {
        IDLE,
        ALREADY_UPDATED,
        UPDATE_AVAILABLE,
        LOADING_DATA,
        UPDATING,
        ERROR,
        SUCCESS
    }

    /**
     * Shared slot for the generic alert, progress, confirm, error and serial-not-found dialogs. A
     * new show replaces the reference, so dismissActiveAlert, isAlertShowing and onDestroy act
     * only on the latest dialog stored here.
     */
    private var mainDialog: AlertDialog? = null
    /**
     * Holds the status dialog that the updater methods redraw. showRetryDialog,
     * showUpdateInfoDialog and showUpdateReadyDialog return early instead of replacing it while it
     * is showing.
     */
    private var statusDialog: AlertDialog? = null
    /**
     * Set by showLoginOptionsDialog and closed through dismissLoginOptionsDialog.
     */
    private var loginDialog: AlertDialog? = null
    /**
     * Holds the text-input dialog from showInputDialog; hideInputDialog dismisses it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Login-prompt dialog. showLoginPromptDialog checks it so that repeated onResume calls do not
     * stack a second prompt.
     */
    private var misaNexDialog: AlertDialog? = null
    /**
     * Pace dialog from showBalanceDialog; updatePaceDisplay writes into it only while it is
     * showing.
     */
    private var infoDialog: AlertDialog? = null
    /**
     * Filled in onCreate. showErrorResource and showErrorMessage compare message text with it
     * exactly, so they must run after onCreate or the lateinit read throws.
     */
    private lateinit var invalidSerialString: String
    /**
     * Support address text that error messages are searched for and that sendEmail receives; it is
     * filled in onCreate.
     */
    private lateinit var tecEmail: String

    /**
     * Convenience method for common dialog/alert functions
     */

    fun showAlert(
        negativeButtonId: Int = 0,
        positiveButtonId: Int,
        body: String,
        hideNegativeButton: Boolean,
        onNegative: (() -> Unit)? = null,
        onPositive: ((Boolean) -> Unit)? = null,
        isSyncError: Boolean
    ) {
        // Not cancelable, so the dialog closes only through its buttons. Both button handlers call
        // dismissActiveAlert, which closes whatever mainDialog holds at click time.
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setMessage(body)
            .setCancelable(false)
            .setPositiveButton(positiveButtonId) { dialog, which ->
                dismissActiveAlert()
                // onPositive receives isSyncError unchanged. handleError passes whether the
                // account type is MemberCreate, and onAccountAlreadyAttachedToPartner receives
                // that value as isRetry.
                onPositive?.invoke(isSyncError)
            }
        // When hideNegativeButton is true, no negative button is added and negativeButtonId is
        // never read, so its default of 0 is never used as a resource.
        if (!hideNegativeButton) {
            builder.setNegativeButton(negativeButtonId) { dialog, which ->
                dismissActiveAlert()
                onNegative?.invoke()
            }
        }
        mainDialog = builder.create()
        if (!isFinishing) {
            mainDialog?.show()
        }
        // Button views exist only once the dialog is shown, so the colour is set after show. If
        // the activity was finishing and the dialog never showed, the safe calls leave nothing to
        // colour.
        mainDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(Color.BLACK)
    }

    /**
     * Submit does not close the dialog. onSubmit receives the raw text and the field itself, and
     * the caller closes the dialog through hideInputDialog.
     */
    fun showInputDialog(onSubmit: (String, AppCompatEditText) -> Unit) {
        // Inflated with a null parent because setView on the builder attaches the view to the
        // dialog.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_text, null)
        val editText = dialogView.findViewById<AppCompatEditText>(R.id.inputResponse)!!
        val cancelView = dialogView.findViewById<View>(R.id.cancelDialog)!!
        // The null check guards hideKeyboardFor. The dismissal is then posted 250 ms later on the
        // main looper, after the keyboard hide has been requested.
        ViewClickBinder.bind(cancelView) { view ->
            if (view != null) {
                hideKeyboardFor(view)
                Handler(Looper.getMainLooper()).postDelayed({ hideInputDialog() }, 250)
            }
        }
        val submitButton = dialogView.findViewById<View>(R.id.submitResponse)!!
        ViewClickBinder.bind(submitButton) { onSubmit(editText.text.toString(), editText) }

        val activity = this
        // Keeps the builder's default cancelable setting, so back can cancel this dialog. That
        // path skips hideInputDialog and relies on the cancel listener below.
        alertDialog = AlertDialog.Builder(activity, R.style.CustomDialog)
            .setView(dialogView)
            .create()
        if (!isFinishing) {
            alertDialog?.show()
        }

        // On cancel, only ReportMappingDetailsActivity gets ADJUST_RESIZE back on its own window,
        // matching hideInputDialog. Other activities keep the ADJUST_NOTHING set at the end of
        // this method.
        alertDialog?.setOnCancelListener {
            if (activity is ReportMappingDetailsActivity) {
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
        // The dialog's own window resizes for the keyboard, sits at the top of the screen and
        // wraps its content in both directions.
        val dialogWindow = alertDialog?.window
        if (dialogWindow != null) {
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            dialogWindow.setGravity(Gravity.TOP)
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // While the dialog holds the keyboard, the activity window is set neither to resize nor to
        // pan, so only the dialog adjusts.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Focus moves to the field before the keyboard is requested.
        editText.requestFocus()
        KeyboardHelper.showKeyboard(this)
    }

    /**
     * The keyboard is hidden before the dismiss. ReportMappingDetailsActivity gets ADJUST_RESIZE
     * back because showInputDialog set ADJUST_NOTHING on its window.
     */
    fun hideInputDialog() {
        hideKeyboard()
        alertDialog?.dismiss()
        if (this is ReportMappingDetailsActivity) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Dismisses mainDialog only when it is showing. A null or already closed dialog is left alone,
     * and the field is never cleared here.
     */
    private fun dismissActiveAlert() {
        mainDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Public entry to dismissActiveAlert. handleError calls it first so that a new error replaces
     * the dialog currently on screen.
     */
    fun dismissAlert() {
        dismissActiveAlert()
    }

    /**
     * Positive-button hook for the partner-attached alert from handleError. isRetry carries the
     * isSyncError flag, and this version does nothing.
     */
    open fun onAccountAlreadyAttachedToPartner(isRetry: Boolean) {
        // To be implemented by activity
    }

    /**
     * The !! on activity throws for a null argument before anything is built. The finishing check
     * uses that activity, while the dialog is stored in this activity's mainDialog.
     */
    fun showUpdateErrorDialog(activity: Activity?, errorMessage: Int) {
        mainDialog = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
            .setTitle(R.string.dismiss_dialog)
            .setMessage(errorMessage)
            .setNegativeButton(R.string.dialog_action_dismiss) { dialog, which -> dialog.dismiss() }
            .create()
        if (!activity.isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * Retry dismisses the dialog before calling onRetry, so onRetry can open a new dialog into
     * mainDialog. A null activity throws at the !! just as in showUpdateErrorDialog.
     */
    fun showRetryErrorDialog(activity: Activity?, errorMessage: Int, onRetry: () -> Unit) {
        mainDialog = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
            .setMessage(errorMessage)
            .setNegativeButton(R.string.dialog_action_dismiss) { dialog, which -> dialog.dismiss() }
            .setPositiveButton(R.string.action_retry) { dialog, which ->
                dialog.dismiss()
                onRetry()
            }
            .create()
        if (!activity.isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * The loader animation starts before the dialog shows. The dialog is not cancelable, so it
     * stays until mainDialog is dismissed, for example through dismissAlert. The cast throws if
     * pb_Loader is not a CircularProgressBar.
     */
    fun showProgressDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null)
        val loader = dialogView.findViewById<View>(R.id.pb_Loader)!! as CircularProgressBar
        loader.startAnimation()

        mainDialog = AlertDialog.Builder(this, R.style.CustomDialog)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        if (!isFinishing) {
            mainDialog?.show()
        }
        // Sets the window to wrap its content in both directions, after show.
        mainDialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * OK dismisses and then runs onPositive, and Cancel only dismisses. Back does nothing because
     * the dialog is not cancelable.
     */
    fun showConfirmDialog(messageId: Int, onPositive: () -> Unit) {
        mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, which ->
                dialog.dismiss()
                onPositive()
            }
            .setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
            .create()
        if (!isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * Resolves the id to text so it can be compared with invalidSerialString. Only that exact
     * message gets a clickable support address; every other message gets a plain dialog with a
     * dismiss button.
     */
    protected fun showErrorResource(errorMessage: Int) {
        val errorMessageText = resources.getString(errorMessage)
        if (invalidSerialString == errorMessageText) {
            // Create the AlertDialog
            mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage(errorMessage)
                .setNegativeButton(R.string.dialog_action_dismiss) { dialog, which -> dialog.dismiss() }
                .create()
            if (!isFinishing) {
                mainDialog?.show()
            }

            // Use a try for just-in-case a SpannableString fails inside the Alert
            try {
                // Runs after show and looks up the dialog's standard message view. tv?.let skips
                // all the link work when no such view is found.
                mainDialog?.let {
                    val tv = it.findViewById<TextView>(android.R.id.message)
                    tv?.let { message ->
                        val finalMessage = errorMessageText.lowercase(Locale.ROOT)
                        // The search runs on a Locale.ROOT lowercase copy, but the span goes on
                        // the original text at the same index. tecEmail itself is not lowercased,
                        // so it matches only if it is already lowercase. For example, a
                        // 12-character address found at index 40 is spanned from 40 up to 52.
                        val startIndex = finalMessage.indexOf(tecEmail)
                        val ss = SpannableString(errorMessageText)
                        // Clicking the span passes tecEmail to sendEmail, which opens an email
                        // compose intent.
                        val cs: ClickableSpan = object : ClickableSpan() {
                            override fun onClick(textView: View) {
                                sendEmail(this@BaseDialogActivity, tecEmail)
                            }
                        }
                        // A movement method is needed for the span's onClick to fire on touch; it
                        // is set here even when no address was found.
                        message.movementMethod = LinkMovementMethod.getInstance()
                        // indexOf returns -1 when the address is absent, and the text is then
                        // shown with no span.
                        if (startIndex > -1) {
                            ss.setSpan(cs, startIndex, startIndex + tecEmail.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            message.movementMethod = LinkMovementMethod.getInstance()
                        }
                        // Replaces the builder's plain message with a spanned copy of the same
                        // words.
                        message.text = ss
                    }
                }
                mainDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(Color.BLACK)
                mainDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.BLACK)
            } catch (e: Exception) {
                // An exception from the span or colouring work is printed and dropped, since the
                // plain dialog is already on screen.
                e.printStackTrace()
            }
        } else {
            // Plain path: a single dismiss button and the message exactly as the builder set it.
            mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage(errorMessage)
                .setNegativeButton(R.string.dialog_action_dismiss) { dialog, which -> dialog.dismiss() }
                .create()
            if (!isFinishing) {
                mainDialog?.show()
            }
        }
    }

    /**
     * Same flow as showErrorResource, but for text that is already resolved, such as a server
     * display message passed in by handleError. The comparison with invalidSerialString is exact
     * and case-sensitive.
     */
    protected fun showErrorMessage(message: String) {
        if (invalidSerialString == message) {
            // Create the AlertDialog
            mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_action_dismiss) { dialog, _ -> dialog.dismiss() }
                .create()
            if (!isFinishing) {
                mainDialog?.show()
            }

            // Use a try for just-in-case a SpannableString fails inside the Alert
            try {
                mainDialog?.let {
                    val tv = it.findViewById<TextView>(android.R.id.message)
                    tv?.let { messageView ->
                        val finalMessage = message.lowercase(Locale.ROOT)
                        // Uses the same lowercase search, with the index reused on the original
                        // text, as in showErrorResource.
                        val startIndex = finalMessage.indexOf(tecEmail)
                        val ss = SpannableString(message)
                        val cs: ClickableSpan = object : ClickableSpan() {
                            override fun onClick(textView: View) {
                                sendEmail(this@BaseDialogActivity, tecEmail)
                            }
                        }
                        messageView.movementMethod = LinkMovementMethod.getInstance()
                        if (startIndex > -1) {
                            ss.setSpan(cs, startIndex, startIndex + tecEmail.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            messageView.movementMethod = LinkMovementMethod.getInstance()
                        }
                        messageView.text = ss
                    }
                }
                mainDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(Color.BLACK)
                mainDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.BLACK)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_action_dismiss) { dialog, _ -> dialog.dismiss() }
                .create()
            if (!isFinishing) {
                mainDialog?.show()
            }
        }
    }

    /**
     * Formats the message from the selected device's display name and the serial. A null selected
     * device passes null as the name, which String formatting prints as the word null.
     */
    fun showSerialNotFound(serial: String, onClose: () -> Unit) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_serial_number_not_exist, null)
        val closeButton = dialogView.findViewById<View>(R.id.cancel)!!
        // The close handler reads mainDialog at click time, so it closes the dialog assigned
        // further down even though it is bound first.
        ViewClickBinder.bind(closeButton) {
            mainDialog?.dismiss()
            onClose()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tv_Title)!!.setText(R.string.dialog_warning_title)
        val message = dialogView.findViewById<TextView>(R.id.tv_Message)!!
        val deviceModel = viewModel.getSelectedDevice()
        val text = getString(R.string.warning_support_no_exist, deviceModel?.nameToDisplay, serial)
        // The address comes from getString here rather than from tecEmail, but it is searched on a
        // lowercased copy in the same way.
        val email = getString(R.string.tec_email)
        val finalMessage = text.lowercase(Locale.ROOT)
        val startIndex = finalMessage.indexOf(email)
        val ss = SpannableString(text)
        // The link leaves this screen. It dismisses the dialog and finishes this activity, resets
        // pairing on PairDeviceActivity unless isDeviceSetupOnly is set, and starts
        // SupportActivity. onClose does not run on this path.
        val cs: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                mainDialog?.dismiss()
                this@BaseDialogActivity.finish()
                val activity = this@BaseDialogActivity
                if (activity is PairDeviceActivity) {
                    if (!activity.isDeviceSetupOnly) {
                        activity.viewModel.resetPairing()
                    }
                }
                val intent = Intent(this@BaseDialogActivity, SupportActivity::class.java)
                startActivity(intent)
            }
        }
        // When the address is missing, there is no span and no movement method, so the message is
        // plain text.
        if (startIndex > -1) {
            message.movementMethod = LinkMovementMethod.getInstance()
            ss.setSpan(cs, startIndex, startIndex + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            message.movementMethod = LinkMovementMethod.getInstance()
        }
        message.text = ss
        // Not cancelable; it closes only through the close view or the link.
        mainDialog = AlertDialog.Builder(this, R.style.CustomProgressDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()

        if (!isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * The update view also serves as the ahead or behind badge: its background and text follow
     * viewModel.isAheadOfPace(), and tapping it calls togglePaceMode. Retry calls refreshPace. The
     * as casts throw if these views are not AppCompatTextView.
     */
    protected fun showBalanceDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pace_balance_with_change, null)
        val close = dialogView.findViewById<View>(R.id.cancel)!! as AppCompatTextView
        val retry = dialogView.findViewById<View>(R.id.retryPairingDialog)!! as AppCompatTextView
        val update = dialogView.findViewById<View>(R.id.updateDeviceDialog)!! as AppCompatTextView
        val submessage = dialogView.findViewById<TextView>(R.id.tv_SubContent)!!
        update.setBackgroundResource(if (viewModel.isAheadOfPace()) R.drawable.green_rectangle_curved else R.drawable.red_rectangle_curved)
        update.setText(if (viewModel.isAheadOfPace()) R.string.ahead else R.string.behind)
        // The first text comes from viewModel.paceDescription(); later refreshes in
        // updatePaceDisplay use Pace.displayText instead.
        submessage?.text = viewModel.paceDescription()
        // Only close dismisses; retry and update leave the dialog open.
        ViewClickBinder.bind(close) {
            infoDialog?.dismiss()
        }
        ViewClickBinder.bind(retry) {
            viewModel.refreshPace()
        }
        ViewClickBinder.bind(update) {
            viewModel.togglePaceMode()
        }
        infoDialog = AlertDialog.Builder(this, R.style.CustomDialog)
            .setView(dialogView)
            .setCancelable(false)
            .create()
        if (!isFinishing) {
            infoDialog?.show()
        }
        // Sets the window to wrap its content in both directions, after show, as in
        // showProgressDialog.
        infoDialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The null check runs first, so the !! applies only to a non-null dialog. The result is false
     * when nothing was stored or the latest dialog is closed.
     */
    fun isAlertShowing(): Boolean {
        return mainDialog != null && mainDialog?.isShowing!!
    }

    /**
     * The one button dismisses and then runs onDismiss. The dialog is not cancelable, so back
     * cannot skip onDismiss.
     */
    fun showDialogWithDismiss(messageId: Int, onDismiss: () -> Unit) {
        mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setMessage(messageId)
            .setCancelable(false)
            .setNegativeButton(R.string.dialog_action_dismiss) { dialog, _ ->
                dialog.dismiss()
                onDismiss()
            }
            .create()
        if (!isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * Same as showDialogWithDismiss but takes ready text instead of an id.
     */
    fun showMessageWithDismiss(alert: String, onDismiss: () -> Unit) {
        mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setMessage(alert)
            .setCancelable(false)
            .setNegativeButton(R.string.dialog_action_dismiss) { dialog, _ ->
                dialog.dismiss()
                onDismiss()
            }
            .create()
        if (!isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * Acts only while infoDialog is showing. The badge is recomputed from viewModel rather than
     * from pace, so it reflects whatever the view model reports at call time.
     */
    fun updatePaceDisplay(pace: Pace) {
        if (infoDialog?.isShowing == true) {
            val update = infoDialog?.findViewById<AppCompatTextView>(R.id.updateDeviceDialog)
            val paceText = infoDialog?.findViewById<AppCompatTextView>(R.id.tv_SubContent)
            update?.setBackgroundResource(if (viewModel.isAheadOfPace()) R.drawable.green_rectangle_curved else R.drawable.red_rectangle_curved)
            update?.setText(if (viewModel.isAheadOfPace()) R.string.ahead else R.string.behind)
            paceText?.text = pace.displayText()
        }
    }

    /**
     * Stored in statusDialog, so both the close view and hideStatusDialog close it. A null
     * deviceName is replaced by a fixed name in the message.
     */
    fun showSupportDialog(deviceName: String?) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_support_you, null)
        val close = dialogView.findViewById<View>(R.id.cancel)!!
        val activity = this
        ViewClickBinder.bind(close) {
            onStatusCloseClick(activity, it)
        }
        val content = dialogView.findViewById<AppCompatTextView>(R.id.tv_Message)!!
        content.text = getString(R.string.support_your_string, deviceName ?: "Greenlink")
        statusDialog = AlertDialog.Builder(this, R.style.CustomProgressDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()
        if (!isFinishing) {
            statusDialog?.show()
        }
    }

    /** Handle onClick for simple dialog with just close click listener */
    private fun onStatusCloseClick(activity: BaseDialogActivity<*>, it: View) = activity.hideStatusDialog()

    /**
     * The dialog is kept only in a local variable, not in any field, so only its own close view
     * can close it; dismissAlert and hideStatusDialog do not reach it.
     * onNetworkErrorBackgroundSync calls this with the server's device name and property value.
     */
    fun showSerialSupportDialog(name: String, serial: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_serial_number_not_exist, null)
        dialogView.findViewById<AppCompatTextView>(R.id.tv_Title)!!.setText(R.string.dialog_warning_title)
        val message = dialogView.findViewById<TextView>(R.id.tv_Message)!!
        val text = getString(R.string.warning_support_no_exist, name, serial)
        val email = getString(R.string.tec_email)
        val finalMessage = text.lowercase(Locale.ROOT)
        val startIndex = finalMessage.indexOf(email)
        val ss = SpannableString(text)
        // Unlike showSerialNotFound, this link starts SupportActivity and leaves both the dialog
        // and this activity open.
        val cs: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent = Intent(this@BaseDialogActivity, SupportActivity::class.java)
                startActivity(intent)
            }
        }
        if (startIndex > -1) {
            message.movementMethod = LinkMovementMethod.getInstance()
            ss.setSpan(cs, startIndex, startIndex + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            message.movementMethod = LinkMovementMethod.getInstance()
        }
        message.text = ss
        val dialog = AlertDialog.Builder(this, R.style.CustomProgressDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()

        if (!isFinishing) {
            dialog.show()
        }
        // Close is bound after the local dialog exists, so the handler dismisses that exact
        // instance.
        val closeButton = dialogView.findViewById<View>(R.id.cancel)!!

        ViewClickBinder.bind(closeButton) {
            onDismissClick(dialog, it)
        }
    }

    private fun onDismissClick(dialog: AlertDialog, it: View) = dialog.dismiss()

    /**
     * Returns early while a status dialog is showing, so an open pairing or firmware dialog is not
     * replaced. Otherwise it shows the retry layout full screen, and close goes through
     * hideStatusDialog.
     */
    fun showRetryDialog() {
        if (statusDialog?.isShowing == true) {
            return
        }
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_retry_with_message, null)

        val close = dialogView.findViewById<View>(R.id.cancel)!!
        val activity = this
        ViewClickBinder.bind(close) {
            onRetryClick(activity, it)
        }

        statusDialog = AlertDialog.Builder(this, R.style.CustomProgressDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()
        if (!isFinishing) {
            statusDialog?.show()
        }
        // MATCH_PARENT on both axes, set after show, makes the status dialog fill the screen.
        statusDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    private fun onRetryClick(activity: BaseDialogActivity<*>, it: View) {
        activity.hideStatusDialog()
    }

    /**
     * Same guard and full-screen sizing as showRetryDialog, using the update-info layout with
     * close routed through hideStatusDialog.
     */
    fun showUpdateInfoDialog() {
        if (statusDialog?.isShowing == true) {
            return
        }
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update_info, null)
        val close = dialogView.findViewById<View>(R.id.cancel)!!
        val activity = this
        ViewClickBinder.bind(close) {
            onStatusCloseClick(activity, it)
        }
        statusDialog = AlertDialog.Builder(this, R.style.CustomProgressDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()
        if (!isFinishing) {
            statusDialog?.show()
        }
        statusDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Redraws the dialog in statusDialog for the given status, and does nothing when statusDialog
     * or its window is null. Every id looked up must exist in that dialog, because each lookup is
     * forced with !! and a missing view throws.
     */
    fun updateFWdialog(status: UpdateStatus, messageId: Int = R.string.ble_general_error, onClick: (() -> Unit)? = null) {
        statusDialog?.window?.decorView?.let { dialogView ->
            val title = dialogView.findViewById<TextView>(R.id.tv_Title)!!
            val message = dialogView.findViewById<AppCompatTextView>(R.id.tv_Content)!!
            val successIcon = dialogView.findViewById<View>(R.id.iv_Success)!!
            val progressBarLogoWrapper = dialogView.findViewById<View>(R.id.progress_bar_container)!!
            val circularProgressBar = dialogView.findViewById<View>(R.id.spb_dfu)!!
            val text = dialogView.findViewById<View>(R.id.tv_progress_text)!!
            val done = dialogView.findViewById<View>(R.id.btn_Update)!!
            val close = dialogView.findViewById<AppCompatTextView>(R.id.cancel)!!
            val progressBar = dialogView.findViewById<View>(R.id.pb_loader)!!

            when (status) {
                // IDLE hides every view it looked up except the title.
                UpdateStatus.IDLE -> {
                    title.setText(R.string.firmware_updater_dialog_updating)
                    message.visibility = View.GONE
                    done.visibility = View.GONE
                    close.visibility = View.GONE
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.GONE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                    progressBar.visibility = View.GONE
                }

                // ALREADY_UPDATED and SUCCESS show the success icon inside the progress wrapper
                // with the circular bar hidden, and close reads as dismiss.
                UpdateStatus.ALREADY_UPDATED -> {
                    progressBar.visibility = View.GONE
                    title.setText(R.string.firmware_updater_dialog_updating)
                    message.visibility = View.VISIBLE
                    message.setText(R.string.firmware_updater_dialog_already_updated)
                    done.visibility = View.GONE
                    close.visibility = View.VISIBLE
                    close.setText(R.string.dialog_action_dismiss)
                    successIcon.visibility = View.VISIBLE
                    progressBarLogoWrapper.visibility = View.VISIBLE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                }

                UpdateStatus.UPDATE_AVAILABLE -> {
                    progressBar.visibility = View.GONE
                    title.setText(R.string.educational_firmware_dialog_title)
                    message.visibility = View.VISIBLE
                    message.setText(R.string.learn_more_educational_firmware)
                    done.visibility = View.VISIBLE
                    close.visibility = View.VISIBLE
                    close.setText(R.string.cancel)
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.GONE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                    // The done view forwards to onClick through onOptionalClick. With a null
                    // onClick, a tap does nothing.
                    ViewClickBinder.bind(done) { onOptionalClick(onClick, it) }
                }

                // LOADING_DATA is the only status that shows pb_loader, and it leaves no close
                // view visible.
                UpdateStatus.LOADING_DATA -> {
                    progressBar.visibility = View.VISIBLE
                    title.setText(R.string.firmware_updater_dialog_updating)
                    message.visibility = View.GONE
                    done.visibility = View.GONE
                    close.visibility = View.GONE
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.GONE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                }

                // UPDATING shows the circular bar and its progress text, and hides both close and
                // done.
                UpdateStatus.UPDATING -> {
                    progressBar.visibility = View.GONE
                    title.setText(R.string.firmware_updater_dialog_updating)
                    message.visibility = View.VISIBLE
                    message.setText(R.string.learn_more_educational_firmware)
                    done.visibility = View.GONE
                    close.visibility = View.GONE
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.VISIBLE
                    circularProgressBar.visibility = View.VISIBLE
                    text.visibility = View.VISIBLE
                }

                // ERROR is the only branch that shows messageId, which defaults to the general
                // error.
                UpdateStatus.ERROR -> {
                    progressBar.visibility = View.GONE
                    title.setText(R.string.firmware_updater_dialog_updating)
                    message.visibility = View.VISIBLE
                    message.setText(messageId)
                    done.visibility = View.GONE
                    close.visibility = View.VISIBLE
                    close.setText(R.string.dialog_action_dismiss)
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.GONE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                }

                UpdateStatus.SUCCESS -> {
                    progressBar.visibility = View.GONE
                    title.setText(R.string.firmware_updater_dialog_success)
                    message.visibility = View.VISIBLE
                    message.setText(R.string.firmware_updater_dialog_event_error_messages)
                    done.visibility = View.GONE
                    close.visibility = View.VISIBLE
                    close.setText(R.string.dialog_action_dismiss)
                    successIcon.visibility = View.VISIBLE
                    progressBarLogoWrapper.visibility = View.VISIBLE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                }
            }
        }
    }

    private fun onOptionalClick(onClick: (() -> Unit)?, it: View) {
        onClick?.invoke()
    }

    /**
     * A null data returns at once. Otherwise the sync state decides the views, again with forced
     * lookups that throw if the status dialog lacks one. The title changes only in the Updated
     * state.
     */
    fun updateFirmwareProgress(data: BluetoothDeviceManager.SyncCourseData?) {
        if (data == null) return
        statusDialog?.window?.decorView?.let { dialogView ->
            val message = dialogView.findViewById<TextView>(R.id.tv_Content)!!
            val successIcon = dialogView.findViewById<View>(R.id.iv_Success)!!
            val circularProgressBar = dialogView.findViewById<CircularProgressBar>(R.id.spb_dfu)!!
            val progressBarLogoWrapper = dialogView.findViewById<View>(R.id.progress_bar_container)!!
            val progressText = dialogView.findViewById<View>(R.id.tv_progress_text)!!
            val close = dialogView.findViewById<View>(R.id.cancel)!!
            val header = dialogView.findViewById<TextView>(R.id.tv_Title)!!
            when (data.state) {
                BluetoothDeviceManager.SyncState.Idle -> {
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.GONE
                    progressText.visibility = View.GONE
                    // Idle empties the message and hides close.
                    message.text = ""
                    close.visibility = View.GONE
                }

                BluetoothDeviceManager.SyncState.Updating -> {
                    // The isAnimating check keeps repeated Updating calls from restarting the
                    // animation.
                    if (!circularProgressBar.isAnimating()) {
                        circularProgressBar.startAnimation()
                    }
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.VISIBLE
                    progressText.visibility = View.VISIBLE
                    message.setText(R.string.updating_firmware)
                    close.visibility = View.GONE
                    return
                }

                BluetoothDeviceManager.SyncState.Updated -> {
                    header.setText(R.string.dialog_title_success)
                    successIcon.visibility = View.VISIBLE
                    progressBarLogoWrapper.visibility = View.VISIBLE
                    progressText.visibility = View.GONE
                    message.setText(R.string.firmware_update_success)
                    close.visibility = View.VISIBLE
                    return
                }

                BluetoothDeviceManager.SyncState.Error -> {
                    // The error text is chosen in this order: the Bluetooth error's resource, then
                    // the server's displayMessageString when networkError is a ServerException,
                    // then the general error. For example, with btError null and a ServerException
                    // that carries a display string, that string is shown as is.
                    if (data.btError != null) {
                        message.setText(data.btError?.stringResId ?: R.string.ble_general_error)
                    } else {
                        val displayMessage = (data.networkError as? ServerException)?.apiError?.displayMessageString
                        if (displayMessage != null) {
                            message.text = displayMessage
                        } else message.setText(R.string.ble_general_error)
                    }
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.GONE
                    progressText.visibility = View.GONE
                    close.visibility = View.VISIBLE
                    return
                }
            }
        }
    }

    /**
     * Maps each pairing state onto the shared status views. Like the other updaters, it needs
     * statusDialog to hold a layout with all seven ids it looks up.
     */
    fun updatePairingDialog(event: DevicePairingViewModel.PairingState) {
        statusDialog?.window?.decorView?.let { dialogView ->
            val title = dialogView.findViewById<TextView>(R.id.tv_Title)!!
            val message = dialogView.findViewById<AppCompatTextView>(R.id.tv_Content)!!
            val successIcon = dialogView.findViewById<View>(R.id.iv_Success)!!
            val progressBarLogoWrapper = dialogView.findViewById<View>(R.id.progress_bar_container)!!
            val circularProgressBar = dialogView.findViewById<View>(R.id.spb_dfu)!!
            val text = dialogView.findViewById<View>(R.id.tv_progress_text)!!
            val close = dialogView.findViewById<AppCompatTextView>(R.id.cancel)!!
            when (event) {
                is DevicePairingViewModel.PairingState.PairingLoading -> {
                    title.setText(R.string.pairing_dialog_title)
                    message.visibility = View.VISIBLE
                    message.setText(R.string.pairing_dialog_in_progress)
                    close.visibility = View.GONE
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.VISIBLE
                    circularProgressBar.visibility = View.VISIBLE
                    text.visibility = View.VISIBLE
                }

                is DevicePairingViewModel.PairingState.PairingException -> {
                    title.setText(R.string.pairing_dialog_title)
                    message.visibility = View.VISIBLE
                    // Message order: no connectivity first, then server errors by type, then the
                    // general error for anything else.
                    val exception = event.exception
                    if (exception is NoConnectivityException) {
                        message.setText(R.string.no_connectivity_error_message)
                    } else if (exception is ServerException) {
                        // For server errors not tied to another partner, a ready display string
                        // comes first. ERROR_DSN_EXIST then falls back to propertyValue, or empty
                        // text when that is null, and any other type uses the displayMessage
                        // resource.
                        if (exception.apiError.errorType != ApiError.ErrorType.ASSIGNED_TO_ANOTHER_PARTNER) {
                            if (exception.apiError.displayMessageString != null) {
                                message.text = exception.apiError.displayMessageString ?: ""
                            } else if (exception.apiError.errorType == ApiError.ErrorType.ERROR_DSN_EXIST) {
                                message.text = exception.apiError.propertyValue ?: ""
                            } else {
                                message.setText(exception.apiError.displayMessage)
                            }
                        } else {
                            // The partner-attached message is the prefix, then the partner name
                            // with a space on each side (or one space when the name is null or
                            // blank), then a postfix chosen by account type. For example, partner
                            // X gives prefix, space, X, space, postfix.
                            val alertMessage = StringBuilder()
                            alertMessage.append(resources.getString(R.string.partner_attached_tag_prefix))
                            val partner = exception.apiError.partner
                            if (partner != null && partner.isNotBlank()) {
                                alertMessage.append(" ${exception.apiError.partner} ")
                            } else {
                                alertMessage.append(" ")
                            }
                            message.text = alertMessage.append(
                                resources.getString(
                                    if (exception.accountType == AccountType.MemberLogin) {
                                        R.string.account_attached_to_partner_postfix
                                    } else {
                                        R.string.account_attached_to_partner_postfix_2
                                    }
                                )
                            ).toString()
                        }
                    } else {
                        message.setText(R.string.ble_general_error)
                    }
                    close.visibility = View.VISIBLE
                    close.setText(R.string.dialog_action_dismiss)
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.GONE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                }

                is DevicePairingViewModel.PairingState.PairingError -> {
                    title.setText(R.string.pairing_dialog_title)
                    message.visibility = View.VISIBLE
                    // A null error falls back to the general message.
                    message.setText(event.error?.stringResId ?: R.string.ble_general_error)
                    close.visibility = View.VISIBLE
                    close.setText(R.string.dialog_action_dismiss)
                    successIcon.visibility = View.GONE
                    progressBarLogoWrapper.visibility = View.GONE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                }

                is DevicePairingViewModel.PairingState.PairingSuccess -> {
                    // Success shows the icon in the progress wrapper with the bar hidden, as in
                    // the firmware success state.
                    title.setText(R.string.pairing_dialog_success_title)
                    message.visibility = View.VISIBLE
                    message.setText(R.string.pairing_dialog_success)
                    close.visibility = View.VISIBLE
                    close.setText(R.string.dialog_action_dismiss)
                    successIcon.visibility = View.VISIBLE
                    progressBarLogoWrapper.visibility = View.VISIBLE
                    circularProgressBar.visibility = View.GONE
                    text.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Reuses the serial-not-exist layout without setting its title or message, so the layout's own
     * texts show. Close goes through onSupportClick.
     */
    fun showSupportOnlyDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_serial_number_not_exist, null)
        val close = dialogView.findViewById<View>(R.id.cancel)!!
        val activity = this
        ViewClickBinder.bind(close) {
            onSupportClick(activity, it)
        }

        statusDialog = AlertDialog.Builder(this, R.style.CustomProgressDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()
        if (!isFinishing) {
            statusDialog?.show()
        }
    }

    /**
     * Closes the status dialog, starts SupportActivity, hides the keyboard and finishes this
     * activity, so back from the support screen does not return here.
     */
    private fun onSupportClick(activity: BaseDialogActivity<*>, it: View) {
        activity.hideStatusDialog()
        val intent = Intent(activity, SupportActivity::class.java)
        activity.startActivity(intent)
        activity.hideKeyboard()
        activity.finish()
    }

    /** The choice offered where the 3D view is locked: keep 2D, or say what unlocks 3D. */
    fun showActionChoiceDialog() = showChoiceDialog(R.string.label_map_2d, android.R.string.ok, R.string.three_d_locked, false, null)

    /**
     * Has two forms. With showNoShowAgain, it shows a full-screen custom layout with a tick box;
     * otherwise, a plain alert with the given button texts and message. Both forms go into
     * mainDialog and are not cancelable.
     */
    fun showChoiceDialog(negative: Int, positive: Int, messageId: Int, showNoShowAgain: Boolean, onPositive: (() -> Unit)?) {
        if (showNoShowAgain) {
            // Local flag shared by the toggle and OK handlers; it starts unticked on every call.
            var noShowAgain = false
            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_invite_no_show, null)
            val okButton = dialogView.findViewById<View>(R.id.dialogContinueWithoutPairing)!!

            // Set checkbox image to match current state
            val checkBox = dialogView.findViewById<AppCompatImageView>(R.id.noShowAgainCheck)!!
            checkBox.setImageResource(if (noShowAgain) R.drawable.checkbox_select else R.drawable.checkbox_unselect)

            // Set up click listener for the full checkbox container
            val checkContainer = dialogView.findViewById<View>(R.id.noShowAgainToggle)!!
            ViewClickBinder.bind(checkContainer) {
                noShowAgain = !noShowAgain
                checkBox.setImageResource(if (noShowAgain) R.drawable.checkbox_select else R.drawable.checkbox_unselect)
            }
            mainDialog = AlertDialog.Builder(this, R.style.CustomProgressDialog)
                .setCancelable(false)
                .setView(dialogView)
                .create()
            if (!isFinishing) {
                mainDialog?.show()
            }

            val closeLink = dialogView.findViewById<View>(R.id.skipDialogAfterCheck)!!
            val activity = this
            // The skip link only dismisses, without running onPositive.
            ViewClickBinder.bind(closeLink) {
                onSkipClick(activity, it)
            }
            // The OK handler reads noShowAgain at click time, and onConfirmCheckedClick acts only
            // when it is true. So OK dismisses and runs onPositive only after the box is ticked.
            ViewClickBinder.bind(okButton) {
                onConfirmCheckedClick(noShowAgain, activity, onPositive, it)
            }
            mainDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        } else {
            val activity = this
            val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(positive) { dialog, which ->
                    onPositiveClick(activity, onPositive, dialog, which)
                }
            builder.setNegativeButton(negative) { dialog, which ->
                onNegativeClick(activity, dialog, which)
            }
            mainDialog = builder.create()
            if (!isFinishing) {
                mainDialog?.show()
            }
            // Colours the negative button after show, as showAlert does.
            mainDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(Color.BLACK)
        }
    }

    /**
     * Negative only dismisses; the positive handler below dismisses and then runs onPositive.
     */
    private fun onNegativeClick(activity: BaseDialogActivity<*>, dialog: DialogInterface, which: Int) =
        activity.dismissActiveAlert()

    private fun onPositiveClick(activity: BaseDialogActivity<*>, onPositive: (() -> Unit)?, dialog: DialogInterface, which: Int) {
        activity.dismissActiveAlert()
        onPositive?.invoke()
    }

    private fun onConfirmCheckedClick(noShowAgain: Boolean, activity: BaseDialogActivity<*>, onPositive: (() -> Unit)?, it: View) {
        if (noShowAgain) {
            activity.dismissActiveAlert()
            onPositive?.invoke()
        }
    }

    private fun onSkipClick(activity: BaseDialogActivity<*>, it: View) {
        activity.dismissActiveAlert()
    }

    /**
     * Receives viewModel.errorEvents, as connected in onCreate. Splash, login and sign-up screens
     * show nothing. Elsewhere only a ServerException of type ERROR_DSN_EXIST opens
     * showSerialSupportDialog, with empty strings for a null device name or property value; every
     * other event, including null, leads to no dialog here.
     */
    open fun onNetworkErrorBackgroundSync(exception: BaseException?) {
        if (this !is SplashActivity && this !is LoginActivity) {
            if (this is SignUpActivity) return
            val networkException = exception as? ServerException
            if (networkException != null && networkException.apiError.errorType != ApiError.ErrorType.ASSIGNED_TO_ANOTHER_PARTNER) {
                if (networkException.apiError.errorType == ApiError.ErrorType.ERROR_DSN_EXIST) {
                    showSerialSupportDialog(networkException.deviceName ?: "", networkException.apiError.propertyValue ?: "")
                }
            }
        }
    }

    /**
     * Clears the current mainDialog, then picks a dialog by exception type; a null exception only
     * clears. For example, a ServerException with no display string and type ERROR_DSN_EXIST goes
     * to showSerialNotFound, whose close runs onPairDeviceCancel.
     */
    open fun handleError(it: BaseException?) {
        dismissAlert()
        if (it != null) {
            if (it is NoConnectivityException) {
                showErrorResource(R.string.no_connectivity_error_message)
            } else if (it is ServerException) {
                if (it.apiError.errorType != ApiError.ErrorType.ASSIGNED_TO_ANOTHER_PARTNER) {
                    if (it.apiError.displayMessageString != null) {
                        showErrorMessage(it.apiError.displayMessageString!!)
                    } else if (it.apiError.errorType == ApiError.ErrorType.ERROR_DSN_EXIST) {
                        showSerialNotFound(it.apiError.propertyValue ?: "") { onPairDeviceCancel(this) }
                    } else {
                        showErrorResource(it.apiError.displayMessage)
                    }
                } else {
                    // On SignUpActivity at page three, a partner-attached error is answered with
                    // loginWithCredentials instead of an alert.
                    if (this is SignUpActivity && this.isAtPageThree()) {
                        this.loginWithCredentials()
                        return
                    }
                    // Builds the message the same way as the partner branch of
                    // updatePairingDialog.
                    val alertMessage = StringBuilder(resources.getString(R.string.partner_attached_tag_prefix))
                    val partner = it.apiError.partner
                    if (partner != null && partner.isNotBlank()) {
                        alertMessage.append(" ${it.apiError.partner} ")
                    } else {
                        alertMessage.append(" ")
                    }

                    alertMessage.append(
                        resources.getString(
                            if (it.accountType == AccountType.MemberLogin) {
                                R.string.account_attached_to_partner_postfix
                            } else {
                                R.string.account_attached_to_partner_postfix_2
                            }
                        )
                    )
                    // The positive button text also depends on account type. The negative button
                    // shows the oops text and only dismisses.
                    val supportLink = if (it.accountType == AccountType.MemberLogin) {
                        R.string.partner_sign_up_message_alert
                    } else {
                        R.string.partner_text_support
                    }
                    // isSyncError is true only for MemberCreate. It reaches
                    // onAccountAlreadyAttachedToPartner as isRetry when the positive button is
                    // tapped.
                    showAlert(
                        R.string.oops,
                        supportLink,
                        alertMessage.toString(),
                        false,
                        onPositive = ::onAccountAlreadyAttachedToPartner,
                        isSyncError = it.accountType == AccountType.MemberCreate
                    )
                }
            } else {
                // Any other BaseException subclass gets the general error.
                showErrorResource(R.string.ble_general_error)
            }
        }
    }

    /**
     * One OK button dismisses and then runs onClose; the title and message match
     * showIgnoreOnCloseDialog.
     */
    fun showLogoutDialog(onClose: () -> Unit) {
        mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setTitle(R.string.dialog_warning_title)
            .setMessage(R.string.dialog_signup_caution)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, which ->
                dialog.dismiss()
                onClose()
            }
            .create()
        if (!isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * Like showDialogWithDismiss, but the caller chooses the button text.
     */
    fun showConfirmWithDismiss(messageId: Int, actionDismiss: Int, onDismiss: () -> Unit) {
        mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setMessage(messageId)
            .setCancelable(false)
            .setNegativeButton(actionDismiss) { dialog, _ ->
                dialog.dismiss()
                onDismiss()
            }
            .create()
        if (!isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * After super, connects the background error handler to viewModel.errorEvents through observe
     * and fills the two lateinit strings that the error dialogs read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observe(viewModel.errorEvents, ::onNetworkErrorBackgroundSync)
        invalidSerialString = resources.getString(R.string.warning_support_no_error_hint)
        tecEmail = getString(R.string.tec_email)
    }

    /**
     * Dismisses and drops mainDialog before super.onDestroy. The other dialog fields are not
     * touched here.
     */
    override fun onDestroy() {
        mainDialog?.dismiss()
        mainDialog = null
        super.onDestroy()
    }

    /**
     * Checks isEligibleForPrompt on every resume. showLoginPromptDialog returns early while its
     * dialog is showing, so repeated resumes do not stack prompts.
     */
    override fun onResume() {
        super.onResume()
        if (isEligibleForPrompt()) {
            showLoginPromptDialog()
        }
    }

    /**
     * One listener serves both buttons, so it tells them apart by its which argument,
     * BUTTON_NEGATIVE or BUTTON_POSITIVE. AlertDialog closes itself after either button.
     */
    protected fun showAlertWithListener(messageId: Int, listener: DialogInterface.OnClickListener) {
        mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setMessage(messageId)
            .setCancelable(false)
            .setNegativeButton(R.string.cancel, listener)
            .setPositiveButton(R.string.retry, listener)
            .create()
        if (!isFinishing) {
            mainDialog?.show()
        }
    }

    /**
     * Only PairDeviceActivity reacts, by running onBackClick; on any other activity, closing the
     * serial-not-found dialog does nothing more.
     */
    private fun onPairDeviceCancel(activity: BaseDialogActivity<*>) {
        if (activity is PairDeviceActivity) activity.onBackClick()
    }

    /**
     * Stored in loginDialog. Close, login and sign-up all dismiss it first, and the two options
     * then start their screens without finishing this one.
     */
    fun showLoginOptionsDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_options, null)
        val close = dialogView.findViewById<View>(R.id.closeLoginOptions)!!
        val activity = this
        ViewClickBinder.bind(close) {
            activity.dismissLoginOptionsDialog()
        }
        val btnLogin = dialogView.findViewById<View>(R.id.btn_login)!!
        ViewClickBinder.bind(btnLogin) {
            onLoginOptionClick(activity, it)
        }
        val btnSignUp = dialogView.findViewById<View>(R.id.btn_sign_up)!!
        ViewClickBinder.bind(btnSignUp) {
            onSignUpOptionClick(activity, it)
        }
        loginDialog = AlertDialog.Builder(this, R.style.CustomDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()
        if (!isFinishing) {
            loginDialog?.show()
        }
        loginDialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun onLoginOptionClick(activity: BaseDialogActivity<*>, it: View) {
        activity.dismissLoginOptionsDialog()
        val intent = Intent(activity, LoginActivityMisaNex::class.java)
        activity.startActivity(intent, null)
    }

    /**
     * Both extras are set to true under keys taken from the activity, loginFromMisaNexKey and
     * fromLoginKeyKey.
     */
    private fun onSignUpOptionClick(activity: BaseDialogActivity<*>, it: View) {
        activity.dismissLoginOptionsDialog()
        val intent = Intent(activity, SignUpActivity::class.java)
        intent.putExtra(activity.loginFromMisaNexKey, true)
        intent.putExtra(activity.fromLoginKeyKey, true)
        activity.startActivity(intent, null)
    }

    fun dismissLoginOptionsDialog() {
        loginDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun dismissMisaNexDialog() {
        misaNexDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun dismissStatusDialog() {
        statusDialog?.dismiss()
    }

    /**
     * Same as dismissStatusDialog; the close handlers of all the status dialogs call this one.
     */
    fun hideStatusDialog() {
        statusDialog?.dismiss()
    }

    /**
     * Not cancelable, so the prompt stays until one of its two buttons is used. The message view
     * gets LinkMovementMethod so links in its text respond to touch.
     */
    fun showLoginPromptDialog() {
        if (misaNexDialog?.isShowing == true) {
            return
        }
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_misanex_fragment, null)
        val btnLogin = dialogView.findViewById<View>(R.id.btn_login_logout)!!
        val activity = this
        ViewClickBinder.bind(btnLogin) {
            onLoginClick(activity, it)
        }
        val btnMisaNex = dialogView.findViewById<View>(R.id.btn_play_golf)!!
        ViewClickBinder.bind(btnMisaNex) {
            onMisaNexClick(activity, it)
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tv_Message)!!.movementMethod = LinkMovementMethod.getInstance()

        misaNexDialog = AlertDialog.Builder(this, R.style.CustomDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()
        if (!isFinishing) {
            misaNexDialog?.show()
        }
        misaNexDialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Turns guest mode on and closes the prompt. It then refreshes MisaNexActivity and any
     * BaseSlidingMenuActivity so their visible items follow the new mode.
     */
    private fun onMisaNexClick(activity: BaseDialogActivity<*>, it: View) {
        activity.viewModel.setGuestMode(true)
        activity.dismissMisaNexDialog()
        if (activity is MisaNexActivity) activity.updateButtonVisibility()
        if (activity is BaseSlidingMenuActivity<*>) activity.updateRoundMenuItems()
    }

    /**
     * Closes the prompt and logs out before leaving. finish only marks this activity to close, so
     * the startActivity after it still opens LoginActivity.
     */
    private fun onLoginClick(activity: BaseDialogActivity<*>, it: View) {
        activity.dismissMisaNexDialog()
        activity.viewModel.logoutUser()
        val intent = Intent(activity, LoginActivity::class.java)
        activity.finish()
        activity.startActivity(intent)
    }

    /**
     * putExtra returns the same Intent, so the type is set on it. If no app handles the send
     * intent, the ActivityNotFoundException is dropped and the click does nothing.
     */
    private fun sendEmail(activity: Activity, emailString: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailString))
            .type = "message/rfc822"
        try {
            activity.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    private fun onUpdateReadyClick(activity: BaseDialogActivity<*>, it: View) {
        activity.hideStatusDialog()
    }

    /**
     * Checks isFinishing and isDestroyed both before building and before showing; otherwise it
     * shows the same dialog as showLogoutDialog.
     */
    fun showIgnoreOnCloseDialog(onClose: () -> Unit) {
        if (!isFinishing && !isDestroyed) {
            mainDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.dialog_signup_caution)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialog, which ->
                    dialog.dismiss()
                    onClose()
                }
                .create()
            if (!isFinishing && !isDestroyed) mainDialog?.show()
        }
    }

    /** Shows a device sync step in the dialog that showUpdateReadyDialog opened: the loader runs while it syncs. */
    fun updateDeviceEventDialog(event: ForegroundProductSyncManager.ForegroundSyncEvent) {
        // Only makes pb_loader visible in the current statusDialog. When there is no status dialog
        // or no such view, the safe calls change nothing.
        statusDialog?.findViewById<View>(R.id.pb_loader)?.visibility = View.VISIBLE
    }

    /**
     * Same guard and full-screen sizing as showRetryDialog, using the updating-firmware layout.
     * Close goes through onUpdateReadyClick to hideStatusDialog.
     */
    fun showUpdateReadyDialog() {
        if (statusDialog?.isShowing == true) {
            return
        }
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_updating_firmware, null)
        val close = dialogView.findViewById<View>(R.id.cancel)!!
        val activity = this
        ViewClickBinder.bind(close) {
            onUpdateReadyClick(activity, it)
        }
        statusDialog = AlertDialog.Builder(this, R.style.CustomProgressDialog)
            .setCancelable(false)
            .setView(dialogView)
            .create()
        if (!isFinishing) {
            statusDialog?.show()
        }
        statusDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
