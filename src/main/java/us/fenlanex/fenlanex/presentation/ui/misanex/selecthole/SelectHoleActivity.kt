/*
 * Shows a keypad of hole buttons and lets the user pick holes in one of two modes, chosen by a
 * boolean intent extra. In single mode the tapped hole becomes the session's current hole and the
 * screen closes. In multi mode each tap toggles a hole in selectedHoles, and a select-all box
 * mirrors whether every hole is chosen. Leaving multi mode returns the sorted selection as the
 * activity result. initViews must run first, because it fills holeButtons and tags each button
 * with the hole number that onClick and refreshHoleButtons read.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.selecthole

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.ui.base.PermissionActivity
import app.binding.KeypadBinding
import app.ui.emptystate.bindClick
import app.geo.CourseManager
import selecthole.SelectHoleViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R

class SelectHoleActivity : PermissionActivity<KeypadBinding>(
    SelectHoleBindingInflater
), View.OnClickListener {

    override val viewModel: SelectHoleViewModel by viewModel()
    private val misaNexSession: CourseManager by inject()

    /**
     * True when launched for multi-selection; decides whether onClick toggles holes or picks one
     * and finishes.
     */
    private var multiSelect = false
    private var holeCount = 0
    /**
     * Hole numbers counted from 1; in single mode it holds only the session's current hole.
     */
    private var selectedHoles = mutableListOf<Int>()
    private val holeButtons = mutableListOf<AppCompatButton>()

    // The play menu, not this screen's content (which comes from the binding).
    override fun getLayoutId(): Int = R.layout.layout_menu_play_golf

    override fun initViews() {
        setTitleText(R.string.select_hole)
        binding.toolbar.backButton.bindClick { onBackButtonClicked() }
        binding.toolbar.menuButton.bindClick { onMenuButtonClicked() }

        // Only in multi mode is the menu button hidden and made unclickable and the select-all box
        // shown.
        multiSelect = intent.getBooleanExtra(fromReportKey, false)
        if (multiSelect) {
            binding.toolbar.menuButton.visibility = View.INVISIBLE
            binding.toolbar.menuButton.isClickable = false
            binding.toolbar.menuButton.isFocusable = false
            binding.termsBox.visibility = View.VISIBLE
        }

        if (multiSelect) {
            // Falls back to 18 holes when the caller passes no count, and to an empty selection
            // when no list is passed.
            holeCount = intent.getIntExtra(holesCountKey, 18)
            selectedHoles = intent.getIntegerArrayListExtra(currentHoleKey) ?: mutableListOf()
        } else {
            holeCount = misaNexSession.misaNexData.holeCount
            selectedHoles = mutableListOf(misaNexSession.currentHole)
        }

        // List position, not the view id, assigns the hole number as index + 1, so the second
        // entry, key11, becomes hole 2.
        holeButtons.addAll(
            listOf(
                binding.key1, binding.key11, binding.key12, binding.key13,
                binding.key14, binding.key15, binding.key16, binding.key17, binding.key18,
                binding.key2, binding.key3, binding.key4, binding.key5, binding.key6,
                binding.key7, binding.key8, binding.key9, binding.key10
            )
        )

        holeButtons.forEachIndexed { index, button ->
            val holeNumber = index + 1
            button.tag = holeNumber
            // Buttons beyond holeCount are INVISIBLE, so they keep their space in the layout; with
            // holeCount 9, holes 10 to 18 are hidden.
            button.visibility = if (holeNumber <= holeCount) View.VISIBLE else View.INVISIBLE
            val isSelected = selectedHoles.any { it == holeNumber }
            // Every third hole gets its own background.
            if (isSelected)
                button.setBackgroundResource(
                    if (holeNumber == 3 || holeNumber == 6 || holeNumber == 9 ||
                        holeNumber == 12 || holeNumber == 15 || holeNumber == 18
                    ) R.drawable.hole_button_selected_row_end
                    else R.drawable.hole_button_selected
                )
            else
                button.setBackgroundResource(
                    if (holeNumber == 3 || holeNumber == 6 || holeNumber == 9 ||
                        holeNumber == 12 || holeNumber == 15 || holeNumber == 18
                    ) R.drawable.hole_button_row_end
                    else R.drawable.hole_button
                )
            button.setOnClickListener(this)
        }

        // Set before the listener is attached, so restoring the state does not fire
        // onSelectAllChanged; with 18 holes and all 18 selected the box starts checked.
        binding.termsBox.isChecked = selectedHoles.size == holeCount
        binding.termsBox.setOnCheckedChangeListener { _, isChecked ->
            onSelectAllChanged(isChecked)
        }

    }

    override fun onContinueRound() {
        // Steps the session's current hole forward; onStartNewRound steps it back.
        misaNexSession.increaseHole()
    }

    override fun onBackPressed() {
        val intent = Intent()
        val bundle = Bundle()

        // The result holds a sorted copy, so a selection of [7, 2, 5] is returned as [2, 5, 7];
        // the toolbar back button takes this same path.
        bundle.putIntegerArrayList(currentHoleKey, ArrayList(selectedHoles.sorted()))
        intent.putExtras(bundle)

        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, intent)
        finish()
    }


    private fun onBackButtonClicked() {
        onBackPressed()
    }

    private fun onMenuButtonClicked() {
        toggleMenu()
    }

    private fun onSelectAllChanged(isChecked: Boolean) {
        if (isChecked) {
            selectedHoles.clear()
            // Checking fills the list with every hole from 1 to holeCount, for example 1 through 9
            // for a nine-hole count; unchecking empties it. Either way the buttons are redrawn to
            // match.
            for (hole in 1..holeCount) selectedHoles.add(hole)
        } else {
            selectedHoles.clear()
        }
        refreshHoleButtons()
    }

    override fun onClick(button: View?) {
        // The tag is the hole number stored by initViews and refreshHoleButtons.
        val tappedHoleNumber = button?.tag as Int

        if (multiSelect) {
            if (selectedHoles.contains(tappedHoleNumber)) {
                selectedHoles.remove(tappedHoleNumber)
            } else {
                selectedHoles.add(tappedHoleNumber)
            }
            refreshHoleButtons()
            // The listener is detached while the box follows the selection, so onSelectAllChanged
            // only runs when the user taps the box itself.
            binding.termsBox.setOnCheckedChangeListener(null)
            binding.termsBox.isChecked = selectedHoles.size == holeCount
            binding.termsBox.setOnCheckedChangeListener { _, isChecked ->
                onSelectAllChanged(isChecked)
            }
            return
        }

        // Single mode: the session takes the hole directly and the screen closes without setting a
        // result.
        misaNexSession.updateCurrentHole(tappedHoleNumber)
        finish()
    }

    override fun onStartNewRound() {
        misaNexSession.decreaseHole()
    }

    /**
     * Redraws every button from selectedHoles and holeCount with the same visibility and
     * background rules as initViews, leaving the click listeners in place.
     */
    private fun refreshHoleButtons() {
        holeButtons.forEachIndexed { index, button ->
            val holeNumber = index + 1
            button.tag = holeNumber
            button.visibility = if (holeNumber <= holeCount) View.VISIBLE else View.INVISIBLE
            val isSelected = selectedHoles.any { it == holeNumber }
            // Every third hole gets its own background.
            if (isSelected)
                button.setBackgroundResource(
                    if (holeNumber == 3 || holeNumber == 6 || holeNumber == 9 ||
                        holeNumber == 12 || holeNumber == 15 || holeNumber == 18
                    ) R.drawable.hole_button_selected_row_end
                    else R.drawable.hole_button_selected
                )
            else
                button.setBackgroundResource(
                    if (holeNumber == 3 || holeNumber == 6 || holeNumber == 9 ||
                        holeNumber == 12 || holeNumber == 15 || holeNumber == 18
                    ) R.drawable.hole_button_row_end
                    else R.drawable.hole_button
                )
        }
    }
}
