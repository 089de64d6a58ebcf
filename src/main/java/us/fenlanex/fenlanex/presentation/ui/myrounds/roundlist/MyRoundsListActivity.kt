/*
 * Shows the user's golf rounds as a list with a bar chart of recent total scores. Opening a round
 * loads its details and passes them on to a details screen. initViews subscribes to three
 * view-model streams (rounds, details, errors) and then starts the first load. Each result
 * switches the screen between four states: loading, content, empty and error. The empty and error
 * states fill the chart with fixed demo scores, and a swipe button on each row asks the view model
 * to delete that round.
 */
package us.fenlanex.fenlanex.presentation.ui.myrounds.roundlist

import response.RoundListItem
import viewmodel.RoundListViewModel
import adapters.RoundListAdapter
import app.ui.emptystate.EmptyStateTextBuilder
import app.ui.emptystate.bindClick
import app.swipe.ButtonSwipeCallback
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import databinding.ActivityMyRoundsBinding
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import extensions.observe
import app.ui.base.ErrorType
import app.ui.base.PermissionActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.myrounds.rounddetails.RoundDetailsActivity
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.views.RoundedBarChart
import api.request.AccountType

/**
 * The binding is built by the inflate lambda given to the base class. The viewModel override hands
 * the Koin-injected instance to PermissionActivity.
 */
class MyRoundsListActivity : PermissionActivity<ActivityMyRoundsBinding>({ ActivityMyRoundsBinding.inflate(it) }) {

    private val roundListViewModel: RoundListViewModel by viewModel()
    // The adapter reports row taps to onRoundClick with that row's item, which may be null.
    private val adapter = RoundListAdapter(::onRoundClick)
    // These are placeholder bars for the empty and error states. With ten values, bindChart's bar
    // width comes out at 0.35.
    private val demoScores = listOf(91, 112, 96, 84, 99, 98, 95, 99, 103, 109)
    // Turns each part of the loaded details into JSON for the intent extras.
    private val gson = Gson()

    override val viewModel: RoundListViewModel
        get() = roundListViewModel

    // Observers are registered before loadRounds is called, and the spinner is shown until the
    // first rounds, error or details result dismisses it.
    override fun initViews() {
        observe(viewModel.rounds, ::onDataLoaded)
        observe(viewModel.details, ::onDetailsLoaded)
        observe(viewModel.errorEvents, ::handleError)

        binding.contentBinding.backButton.bindClick(::onBackClick)
        binding.contentBinding.menuButton.bindClick(::onMenuClick)
        setTitleText(R.string.scores_title)

        binding.recyclerView.adapter = adapter
        setupChart()
        showLoading()
        viewModel.loadRounds()

        // Подключаем свайп
        RoundSwipeHelper(binding.recyclerView)
    }

    // --- Bind/Logic ---

    private fun onDataLoaded(rounds: ArrayList<RoundListItem>?) {
        dismissAlert()
        // A null list is handled the same way as an empty one: both show the empty state.
        rounds?.let {
            if (it.isEmpty()) {
                showEmpty()
            } else {
                adapter.submitList(it)
                showContent()
                bindChart(it, false)
            }
        } ?: showEmpty()
    }

    private fun onDetailsLoaded(data: Triple<*, *, *>?) {
        // The progress dialog opened in onRoundClick is closed first, so it also goes away when
        // the details come back null and no screen is opened.
        dismissAlert() // всегда!
        if (data == null) return
        val intent = Intent(this, RoundDetailsActivity::class.java)
        putRoundExtras(data, intent)
        startActivity(intent)
    }

    private fun putRoundExtras(data: Triple<*, *, *>, intent: Intent) {
        // RoundDetailsActivity must read these same three keys, in the order first, second, third
        // of the Triple.
        intent.putExtra("HANDICAP_DATA_KEY", gson.toJson(data.first))
        intent.putExtra("COURSE_SCORECARD_KEY", gson.toJson(data.second))
        intent.putExtra("COURSE_TEE_KEY", gson.toJson(data.third))
    }

    private fun onRoundClick(round: RoundListItem?) {
        if (round == null) return
        showProgressDialog()
        // A round with no id_course sends an empty string instead of null.
        viewModel.loadRoundDetails(round.id_handicap, round.id_course ?: "")
    }

    private fun bindChart(rounds: ArrayList<RoundListItem>, useDemo: Boolean) {
        // получаем последние 10 scores
        val scores = if (useDemo)
            demoScores
        else
            rounds.take(10).reversed().filter { it.totalScore != null }.map { it.totalScore }
        fillScoreLabels(scores)
        // Each bar sits at x = its index. A null score would be drawn as 0, but the filter above
        // and the demo list contain no nulls.
        val entries = scores.mapIndexed { index, score ->
            BarEntry(index.toFloat(), score?.toFloat() ?: 0f)
        }

        val dataSet = BarDataSet(entries, "").apply {
            color = ContextCompat.getColor(this@MyRoundsListActivity, R.color.loaderColor)
            setValueTextColors(List(entries.size) { Color.WHITE })
            setDrawValues(false)
        }
        val data = BarData(dataSet).apply {
            // Width scales with the bar count, for example 10 bars × 0.35 / 10 = 0.35 and 4 bars
            // give 0.14, so fewer bars get thinner rather than wider.
            barWidth = scores.size * 0.35f / 10f
            setDrawValues(false)
        }

        binding.chart.data = data
        binding.chart.notifyDataSetChanged()
        // No horizontal animation; the bars grow vertically over 300 ms.
        binding.chart.animateXY(0, 300, Easing.Linear, Easing.Linear)
    }

    private fun showContent() {
        binding.divider.visibility = View.VISIBLE
        binding.chartContainer.visibility = View.VISIBLE
        binding.bottomLayout.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.VISIBLE
        binding.subtitleView.visibility = View.GONE
        binding.emptyDesc.visibility = View.GONE
        // Resets the 0.37 dimming that showEmpty or showError may have left behind.
        binding.chartContainer.alpha = 1.0f
        binding.bottomLayout.alpha = 1.0f
        binding.progressBar.visibility = View.GONE
    }

    private fun showEmpty() {
        binding.divider.visibility = View.GONE
        binding.chartContainer.visibility = View.VISIBLE
        binding.bottomLayout.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.subtitleView.visibility = View.VISIBLE
        binding.emptyDesc.setText(R.string.no_rounds_new_add_info_title)
        binding.emptyDesc.visibility = View.VISIBLE
        // The chart and labels stay visible but faded, showing demo data behind the empty message.
        binding.chartContainer.alpha = 0.37f
        binding.bottomLayout.alpha = 0.37f
        binding.progressBar.visibility = View.GONE
        bindChart(ArrayList(), true)
    }

    private fun showError(type: ErrorType) {
        // The builder sets up emptyDesc for this error type and routes its retry action to
        // onErrorRetry.
        EmptyStateTextBuilder(binding.emptyDesc, type) { onErrorRetry(it) }

        binding.divider.visibility = View.GONE
        // The chart is hidden here, yet bindChart below still fills it with demo data.
        binding.chartContainer.visibility = View.GONE
        binding.bottomLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.subtitleView.visibility = View.GONE
        binding.emptyDesc.visibility = View.VISIBLE
        binding.chartContainer.alpha = 0.37f
        binding.bottomLayout.alpha = 0.37f
        binding.progressBar.visibility = View.GONE
        bindChart(ArrayList(), true)
    }

    // Alpha is left unchanged because every view that uses it is hidden.
    private fun showLoading() {
        binding.chartContainer.visibility = View.GONE
        binding.bottomLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.emptyDesc.visibility = View.GONE
        binding.subtitleView.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.divider.visibility = View.GONE
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onMenuClick(view: View) {
        toggleMenu()
    }

    private fun onErrorRetry(type: ErrorType?) {
        // Only network errors reload; a retry on ErrorType.Internal does nothing.
        if (type == ErrorType.NetworkError) {
            showLoading()
            viewModel.loadRounds()
        }
    }

    override fun handleError(error: BaseException?) {
        // Only errors tagged with AccountType.HandicapRoundList get this screen's own error state;
        // a null error goes to the base class.
        if (error?.accountType==AccountType.HandicapRoundList) {
            val errorType = when(error) {
                is NoConnectivityException -> {
                    ErrorType.NetworkError
                }
                else -> {
                    ErrorType.Internal
                }
            }
            showError(errorType)
        } else {
            // All other errors, for example from loading details or deleting, go to
            // PermissionActivity's handling.
            super.handleError(error)
        }
    }

    private fun setupChart() {
        binding.chart.apply {
            setDrawBarShadow(false)
            setDragEnabled(false)
            setScaleYEnabled(false)
            setScaleXEnabled(false)
            setDrawMarkers(false)
            setDrawGridBackground(false)
            setDrawValueAboveBar(false)
            setGridBackgroundColor(Color.TRANSPARENT)
            legend.isEnabled = false
            description.isEnabled = false
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
            xAxis.isEnabled = false
            axisLeft.setDrawGridLines(false)
            axisRight.setDrawGridLines(false)
            xAxis.setDrawGridLines(false)
            axisLeft.setDrawAxisLine(false)
            axisRight.setDrawAxisLine(false)
            setDrawBorders(false)
            minOffset = 0f
            // A zero floor makes bar heights proportional to the scores, instead of being relative
            // to the lowest score.
            axisLeft.axisMinimum = 0f
            axisRight.axisMinimum = 0f
            // Empty text keeps the chart blank until bindChart supplies data.
            setNoDataText("")
        }
    }

    // Рисуем TextView с баллами
    private fun fillScoreLabels(scores: List<Int?>) {
        // Clears the old labels so that repeated binds, such as empty followed by content, don't
        // add more of them.
        binding.bottomLayout.removeAllViews()
        for (score in scores) {
            if (score == null) continue // не добавляем пустые значения
            val tv = AppCompatTextView(this).apply {
                textSize = 12f
                maxLines = 1
                gravity = Gravity.CENTER
                // Zero width with weight 1 gives every label an equal column, one per bar in the
                // same order.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                text = score.toString()
                setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText))
            }
            binding.bottomLayout.addView(tv)
        }
    }

    // --- Вложенный swipe-callback ---

    private inner class RoundSwipeHelper(recyclerView: RecyclerView)
        : ButtonSwipeCallback(this@MyRoundsListActivity, recyclerView) {
        /**
         * Adds a single delete button under each swiped row.
         */
        override fun instantiateUnderlayButton(
            viewHolder: RecyclerView.ViewHolder?,
            underlayButtons: MutableList<UnderlayButton>
        ) {
            underlayButtons.add(
                UnderlayButton(
                    this@MyRoundsListActivity,
                    "",
                    0,
                    Color.parseColor("#EB0000"),
                    object : ClickListener {
                        override fun onClick(pos: Int) {
                            // pos is looked up in the adapter's current list; if no item is found,
                            // nothing happens.
                            val round = adapter.getItemAt(pos)
                            if (round != null) {
                                // The dialog stays open until a later rounds, details or error
                                // result calls dismissAlert.
                                showProgressDialog()
                                viewModel.deleteRound(round.id_handicap)
                            }
                        }
                    }
                )
            )
        }
    }
}
