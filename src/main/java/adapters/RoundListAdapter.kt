/*
 * Shows one row per round and reports taps through the callback; submitList swaps the whole list
 * and redraws every row.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.StatusRowBinding
import response.RoundListItem

/** The played rounds: course and date, with the total score beside them. A tap hands on the round. */
class RoundListAdapter(private val onRoundClick: (RoundListItem?) -> Unit) : RecyclerView.Adapter<RoundListAdapter.RoundHolder>() {
    private var rounds: List<RoundListItem> = emptyList()

    /**
     * Keeps the given list by reference and redraws all rows at once, with no diffing; an empty
     * list shows no rows.
     */
    fun submitList(list: List<RoundListItem>) {
        rounds = list
        notifyDataSetChanged()
    }

    /**
     * Returns null for an index outside the list rather than throwing.
     */
    fun getItemAt(position: Int): RoundListItem? = rounds.getOrNull(position)

    override fun getItemCount(): Int = rounds.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoundHolder =
        RoundHolder(StatusRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RoundHolder, position: Int) = holder.bind(rounds[position])

    inner class RoundHolder(private val binding: StatusRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(round: RoundListItem) {
            binding.primaryText.text = round.courseName
            // Date and score are joined by two spaces and a null part is dropped: no date with
            // score 72 shows "72", and both null shows empty text.
            binding.secondaryText.text = listOfNotNull(round.roundDate, round.totalScore?.toString()).joinToString("  ")
            itemView.setOnClickListener { onRoundClick(round) }
        }
    }
}
