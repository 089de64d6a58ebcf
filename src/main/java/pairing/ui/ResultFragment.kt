package pairing.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import app.R
import app.binding.FragmentPairingCodeBinding
import app.ui.base.BaseFragment
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.ViewClickBinder
import keyboard.KeyboardHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import pairing2.PairingViewModel

/**
 * 入力画面。マニュアルまたはQR番号で使用されます。
 */
class PairingCodeFragment : BaseFragment<FragmentPairingCodeBinding>(FragmentPairingCodeBinding::inflate) {
    // メインのViewModel。
    private val viewModel: PairingViewModel by viewModel()
    /**
     * Null until attachListener runs; every call uses ?., so events before that are dropped.
     */
    private var presenter: PairingCodePresenter? = null

    override fun attachListener(listener: FragmentCallbacks) {
        // Unchecked cast: any listener that is not a PairingCodePresenter throws
        // ClassCastException here.
        this.presenter = listener as PairingCodePresenter
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 表示されたらテキストをクリアしてキーボードを表示し、非表示ならキーボードを閉じます。
        if (isVisibleToUser) {
            // Each step tolerates a null binding; nothing is then cleared or focused, but the
            // keyboard is still shown.
            getBinding()?.inputField?.text?.clear()
            getBinding()?.inputField?.requestFocus()
            KeyboardHelper.showKeyboard(activity)
        } else {
            KeyboardHelper.hideKeyboard(getBinding()?.inputField)
        }
    }

    override fun onViewReady() {
        // バインディングがない場合は何もしない。
        val binding = getBinding() ?: return
        // Argumentsを取得。
        val arguments = this.arguments
        // Missing arguments or a missing key default to false, which selects the code-entry branch
        // below.
        val pairMode = (arguments?.getBoolean(manualSerialKey, false)) ?: false
        // ゴルフプレー中のフラグ。
        val isInGolf = (arguments?.getBoolean(inMisaNexKey, false) == true)

        // 戻るボタンの押下を通知。
        ViewClickBinder.bind(binding.includedBar.backButton) {
            presenter?.onBackClicked()
        }

        // プレー中はメニューボタンを無効化。
        if (isInGolf) {
            // All four flags are set so the hidden button can be neither tapped nor focused; the
            // click binding below is still attached.
            binding.includedBar.menuButton.visibility = View.INVISIBLE
            binding.includedBar.menuButton.isClickable = false
            binding.includedBar.menuButton.isFocusable = false
            binding.includedBar.menuButton.isEnabled = false
        }
        // メニューが押下されたら通知。
        ViewClickBinder.bind(binding.includedBar.menuButton) {
            presenter?.onMenuClicked()
        }

        // モードに応じてラベルとボタンの表示を切り替え。
        binding.labelText.text = requireContext().getString(if (pairMode) R.string.qrCodeNumberLabel else R.string.pair_result_view_key)
        binding.submitButton.visibility = if (pairMode) View.GONE else View.VISIBLE
        binding.ivNext.visibility = if (pairMode) View.VISIBLE else View.GONE

        // マニュアルでない場合。
        if (!pairMode) {
            // タイトルのバインド。
            setTitleText(R.string.pair_input_enter_numbers)

            // 送信ボタンの押下。
            ViewClickBinder.bind(binding.submitButton) {
                // ペアリング実行。
                presenter?.onPairingCodeEntered(binding.inputField.text.toString())
            }
            // Returning false leaves the action unconsumed, so the default IME handling also runs
            // after the code is submitted.
            binding.inputField.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter?.onPairingCodeEntered(binding.inputField.text.toString())
                }
                false
            }
        } else {
            // タイトルのバインド。
            setTitleText(R.string.qrCodeNumber)
            // The hint reuses the title string.
            binding.inputField.hint = requireContext().getString(R.string.qrCodeNumber)

            // 矢印が押下されたら通知。
            ViewClickBinder.bind(binding.ivNext) {
                presenter?.onSerialEntered(binding.inputField.text.toString())
            }

            // Returning false here also lets the default IME handling run after the serial is
            // submitted.
            binding.inputField.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter?.onSerialEntered(binding.inputField.text.toString())
                }
                false
            }

            // テキストが入力されたら矢印画像のアルファ値を変えて押下できるようにする。
            binding.inputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // 非nullで空じゃなければ。
                    if (s?.isNotBlank() == true) {
                        binding.ivNext.alpha = 1f
                        binding.ivNext.isClickable = true
                    } else {
                        binding.ivNext.alpha = 0f
                        binding.ivNext.isClickable = false
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }
}
